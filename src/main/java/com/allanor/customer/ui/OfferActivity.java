/*
 * Lists the offers of a RewardsModel passed as JSON in the extra_json intent extra, in a vertical
 * list with spacing between items. The rewards LiveData is shared with a TransactionRepository and
 * observed through an ActivityResultHandler. notifyResult and notifyFailure hide the progress
 * indicator, and a FAILED status also shows a dialog.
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

import com.allanor.customer.R;
import com.allanor.customer.model.OfferModel;
import com.allanor.customer.model.RewardsModel;

import java.util.List;

import app.listeners2.ActivityResultHandler;
import app.listeners2.DialogPositiveListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.adapters.OfferAdapter;
import app.ui.AlertHelper;
import storage.ApiResult;
import json.JsonParser;
import decoration.SpacingItemDecoration;
import util.StringResources;

public final class OfferActivity extends BaseSessionActivity implements OfferAdapter.OfferClickListener {

    public RecyclerScreenBinding binding;
    public MutableLiveData<ApiResult> rewardsLiveData = new MutableLiveData<ApiResult>();
    public RewardsModel rewardsModel;
    public static final int DEFAULT_STATE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RecyclerScreenBinding.inflate(getLayoutInflater());
        ConstraintLayout root = (ConstraintLayout) binding.root;
        // Fails with a NullPointerException carrying this message if the binding has no root.
        java.util.Objects.requireNonNull(root, "binding!!.root");
        setContentView(root);
        ((Toolbar) binding.toolbar).setTitle(getString(R.string.offers));
        ((Toolbar) binding.toolbar).setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar((Toolbar) binding.toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        TransactionRepository transactionRepository = new TransactionRepository(rewardsLiveData);

        // Without the extra, the list gets no adapter and shows nothing.
        if (getIntent().hasExtra("extra_json")) {
            Object fromJson = JsonParser.fromJson(getIntent().getStringExtra("extra_json"), RewardsModel.class);
            // A null parse result stops the activity with a NullPointerException rather than
            // leaving rewardsModel null.
            java.util.Objects.requireNonNull(fromJson, "fromJSON(\n              \u2026:class.java\n            )");
            rewardsModel  = (RewardsModel) fromJson ;
            ((RecyclerView) binding.list).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            RecyclerView recyclerView = (RecyclerView) binding.list;
            List<OfferModel> offers = rewardsModel.getOffers();


            recyclerView.setAdapter(new OfferAdapter(offers, (OfferAdapter.OfferClickListener) this));
            ((RecyclerView) binding.list).addItemDecoration(new SpacingItemDecoration(16));

            }
        // Observation is tied to this activity's lifecycle, so the handler receives updates only
        // while the activity is active.
        rewardsLiveData.observe(this, new ActivityResultHandler(this, 7));
    }


    @Override
    public void onOfferClick(OfferModel model, View view) {

    }

    @Override
    public void notifyResult( ResultListener.ResultStatus resultStatus, Object resultObj) {
        // Any result only hides the progress indicator; the list is not changed.
        dismissProgress();
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus resultStatus, String msg) {
        super.notifyFailure(resultStatus, msg);
        dismissProgress();

        // Only FAILED shows the dialog; other statuses just run the base handling and hide the
        // progress indicator.
        if (resultStatus == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDialogPositive(OfferActivity.this, StringResources.getString(811), msg, getString(R.string.ok_txt), DialogPositiveListener.OFFER);
        }

    }

}
