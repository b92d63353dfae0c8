/*
 * Shows the vouchers and coupons from a RewardsModel passed as JSON in the "extra_json" intent
 * extra, in a vertical list under a toolbar with up navigation. Results from TransactionRepository
 * reach the activity through resultLiveData, which is observed by an ActivityResultHandler.
 * Failure callbacks close the progress indicator and show a dialog when the status is FAILED.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.allanor.customer.ui.util.RecyclerScreenBinding;
import androidx.lifecycle.MutableLiveData;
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
import util.StringResources;
import json.JsonParser;

import com.allanor.customer.R;
import com.allanor.customer.model.OfferModel;
import com.allanor.customer.model.RewardsModel;

import storage.ApiResult;

public final class VoucherActivity extends BaseSessionActivity
    implements OfferAdapter.OfferClickListener {


    public static final int DEFAULT_FLAG = 0;
    public RecyclerScreenBinding binding;
    public RewardsModel rewardsModel;
    /**
     * The same instance is given to TransactionRepository and observed in onCreate. Updates are
     * delivered only while this activity's lifecycle is active.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<ApiResult>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RecyclerScreenBinding.inflate(getLayoutInflater());
        ConstraintLayout root = (ConstraintLayout) binding.root;
        setContentView(root);
        ((Toolbar) binding.toolbar).setTitle(getString(R.string.voucher_and_coupons));
        ((Toolbar) binding.toolbar).setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar((Toolbar) binding.toolbar);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // initialize repository
        TransactionRepository rep = new TransactionRepository(resultLiveData);
        // Without the extra, rewardsModel stays null and the list gets no adapter or layout
        // manager, so it shows nothing.
        if (getIntent().hasExtra("extra_json")) {
            String json = getIntent().getStringExtra("extra_json");
            rewardsModel = (RewardsModel) JsonParser.fromJSON(json, RewardsModel.class);
            RecyclerView voucherView = (RecyclerView) binding.list;
            voucherView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // The list shows the parsed model's coupon statements, and this activity acts as the
            // adapter's OfferClickListener.
            voucherView.setAdapter(new VoucherAdapter(rewardsModel.getListCouponStatement(), null, this));
            voucherView.addItemDecoration(new SpacingItemDecoration(8));

        }
        // Registered after the repository is created; the observer is removed automatically when
        // the activity is destroyed.
        resultLiveData.observe(this, new ActivityResultHandler(this, 9));
    }

    @Override
    public void onOfferClick(OfferModel offer, View view) {

    }


    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        // Successful results only close the progress indicator.
        dismissProgress();
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        // The base handling runs first; then progress is closed, and a dialog with the server
        // message is shown only for FAILED.
        super.notifyFailure(status, message);
        dismissProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDialogPositive(this, StringResources.getString(811), message, getString(R.string.ok_txt), DialogPositiveListener.VOUCHER);
        }
    }
}
