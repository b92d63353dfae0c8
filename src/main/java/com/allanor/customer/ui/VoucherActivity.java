package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.i0_2;
import androidx.lifecycle.o_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.OfferAdapter;
import app.adapters.VoucherAdapter;
import app.ui.AlertHelper;
import decoration.SpacingItemDecoration;
import app.listeners2.ActivityResultHandler;
import app.listeners2.DialogPositiveListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import resources.StringResources;
import util.JsonParser;

import com.allanor.customer.R;
import com.allanor.customer.model.OfferModel;
import com.allanor.customer.model.RewardsModel;

import storage.ApiResult;

/**
 * Shows the coupons from a RewardsModel passed as JSON in the "extra_json" extra. Offer clicks are
 * ignored.
 */
public final class VoucherActivity extends BaseSessionActivity
    implements OfferAdapter.OnOfferClickListener {


    public static final int DEFAULT_FLAG = 0;
    public i0_2 binding;
    public RewardsModel rewardsModel;
    public o_2<ApiResult> resultLiveData = new o_2<ApiResult>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = i0_2.m(getLayoutInflater());
        ConstraintLayout root = (ConstraintLayout) binding.a;
        setContentView(root);
        ((Toolbar) binding.c).setTitle(getString(R.string.voucher_and_coupons));
        ((Toolbar) binding.c).setTitleTextColor(getResources().getColor(R.color.color_primary));
        o0((Toolbar) binding.c);
        f.a_2 supportActionBar = m0();
        if (supportActionBar != null) {
            supportActionBar.m(true);
        }
        // initialize repository
        TransactionRepository rep = new TransactionRepository(resultLiveData);
        // Without "extra_json", no adapter is set and rewardsModel stays null.
        if (getIntent().hasExtra("extra_json")) {
            String json = getIntent().getStringExtra("extra_json");
            rewardsModel = (RewardsModel) JsonParser.fromJSON(json, RewardsModel.class);
            RecyclerView voucherView = (RecyclerView) binding.b;
            voucherView.setLayoutManager(new LinearLayoutManager(1, false));
            voucherView.setAdapter(new VoucherAdapter(rewardsModel.getListCouponStatement(), null, this));
            // Adds a spacing decoration of 8 between voucher items.
            voucherView.g(new SpacingItemDecoration(8));

        }
        resultLiveData.d(this, new ActivityResultHandler(this, 9));
    }

    @Override
    public void onOfferClick(OfferModel offer, View view) {

    }


    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        // Any result only ends the progress indicator.
        dismissProgress();
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        // Base handling runs first. Only FAILED shows an alert, and that alert uses the VOUCHER
        // positive listener.
        super.notifyFailure(status, message);
        dismissProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDialogPositive(this, StringResources.getString(811), message, getString(R.string.ok_txt), DialogPositiveListener.VOUCHER);
        }
    }
}
