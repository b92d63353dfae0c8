package com.allanor.customer.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.R;
import com.allanor.customer.model.RedeemModel;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.listeners2.ClickHandler;
import app.listeners2.DialogPositiveListener;
import app.listeners2.DispatchHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import json.JsonParser;
import storage.ApiResult;

/**
 * Redeem reward points (written from its callers): opened with the reward summary as
 * JSON in "extra_json" (DashboardFragment, RewardsActivity, RewardsListActivity). The user enters
 * the points to redeem (at most the balance); loyality/validateRewardPoint (721, ClickHandler kind
 * 2) returns their value and the PIN screen (key 25) redeems them. Replies reach notifyResult /
 * notifyFailure through DispatchHandler kind 5.
 */
public class RedeemActivity extends PinStepFormActivity {
    public static final int DEFAULT_FLAG = 0;

    /** The views ClickHandler reads. */
    public static final class RedeemBinding {
        public final LinearLayout rootView;
        public final EditText pointsInput;
        public final TextInputLayout pointsLayout;
        public final Button redeemButton;

        public RedeemBinding(LinearLayout rootView, EditText pointsInput, TextInputLayout pointsLayout, Button redeemButton) {
            this.rootView = rootView;
            this.pointsInput = pointsInput;
            this.pointsLayout = pointsLayout;
            this.redeemButton = redeemButton;
        }
    }

    public RedeemBinding binding;
    public RewardsModel rewardsModel;
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("extra_json")) {
            rewardsModel = JsonParser.fromJson(getIntent().getStringExtra("extra_json"), RewardsModel.class);
        }
        if (rewardsModel == null) {
            rewardsModel = new RewardsModel();
        }

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.redeem_point), true);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout content = screen.content;

        Long points = rewardsModel.getRewardPoints();
        ScreenLayouts.label(content, getString(R.string.points) + ": " + (points != null ? points : 0));
        final TextInputLayout pointsLayout = ScreenLayouts.input(content, getString(R.string.points), InputType.TYPE_CLASS_NUMBER);
        final Button redeemButton = ScreenLayouts.button(content, getString(R.string.redeem_point));
        redeemButton.setEnabled(false);
        binding = new RedeemBinding(screen.root, pointsLayout.getEditText(), pointsLayout, redeemButton);

        // Redeem is offered only for a positive number of points.
        binding.pointsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pointsLayout.setError(null);
                boolean positive = false;
                if (!TextUtils.isEmpty(s)) {
                    try {
                        positive = Long.parseLong(s.toString()) > 0;
                    } catch (NumberFormatException e) {
                        positive = false;
                    }
                }
                redeemButton.setEnabled(positive);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        redeemButton.setOnClickListener(new ClickHandler(this, 2));

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new DispatchHandler(this, 5));
    }

    /** The validated redemption (721) goes to the PIN screen. */
    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        if (result instanceof RedeemModel) {
            RedeemModel reply = (RedeemModel) result;
            if (reply.getRedeemPoints() == null && !TextUtils.isEmpty(binding.pointsInput.getText())) {
                reply.setRedeemPoints(Long.parseLong(binding.pointsInput.getText().toString()));
            }
            openPinStep(reply, 25);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        showRefusal(status, message, DialogPositiveListener.REDEEM);
    }
}
