package app.rewards;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allanor.customer.R;
import com.allanor.customer.model.RewardsModel;

import app.dashboard.CashbackFragment;
import json.JsonParser;

/**
 * The pages of the rewards screen (ReferalActivty): the cash-back offers of
 * rewardsJson (a RewardsModel as JSON, empty unless set) in CashbackFragment.
 */
public class RewardsPagerAdapter extends FragmentPagerAdapter {

    public final Context context;
    public String rewardsJson;

    public RewardsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.rewardsJson = JsonParser.toJson(new RewardsModel());
    }

    @Override
    public Fragment getItem(int position) {
        CashbackFragment fragment = new CashbackFragment();
        Bundle args = new Bundle();
        args.putString("extra_json", rewardsJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(R.string.offers_and_cashback);
    }
}
