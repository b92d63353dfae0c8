package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.error.CodedException;
import app.listeners2.ActivityClickListener;
import app.listeners2.ActivityResultHandler;
import app.listeners2.ClickHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.WalletUtils;
import json.JsonParser;
import storage.ApiResult;

/**
 * The customer's rewards (written from its callers): DashboardFragment opens it with
 * the reward summary (reply 716, request 719) as JSON in "extra_json". It shows the points, the
 * cash back earned and the vouchers, and offers the points statement (RewardsListActivity), the
 * cash-back statement (loyality/cashBackStatement, 726), the vouchers
 * (loyality/voucherCouponStatement, 728) and redemption (RedeemActivity). Replies reach
 * notifyResult / notifyFailure through ActivityResultHandler type 8.
 */
public class RewardsActivity extends BaseSessionActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    public RewardsModel rewardsModel;
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TextView pointsView;
    public TextView cashBackView;
    public TextView vouchersView;
    public Button redeemButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("extra_json")) {
            rewardsModel = JsonParser.fromJson(getIntent().getStringExtra("extra_json"), RewardsModel.class);
        }
        if (rewardsModel == null) {
            rewardsModel = new RewardsModel();
        }

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.rewards), true);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout content = screen.content;

        Long points = rewardsModel.getRewardPoints();
        pointsView = ScreenLayouts.label(content, getString(R.string.points) + ": " + (points != null ? points : 0));
        Double cashBack = rewardsModel.getCashBackAmnt();
        cashBackView = ScreenLayouts.label(content, getString(R.string.offers_and_cashback) + ": "
                + WalletUtils.formatCurrency(cashBack != null ? cashBack : 0.0));
        vouchersView = ScreenLayouts.label(content, getString(R.string.voucher_and_coupons) + ": " + rewardsModel.getVoucherCoupons());

        Button statementButton = ScreenLayouts.button(content, getString(R.string.points));
        statementButton.setOnClickListener(new ActivityClickListener(this, 1));
        Button cashBackButton = ScreenLayouts.button(content, getString(R.string.offers_and_cashback));
        cashBackButton.setOnClickListener(new ActivityClickListener(this, 0));
        Button vouchersButton = ScreenLayouts.button(content, getString(R.string.voucher_and_coupons));
        vouchersButton.setOnClickListener(new ClickHandler(this, 3));
        redeemButton = ScreenLayouts.button(content, getString(R.string.redeem_point));
        redeemButton.setOnClickListener(this);

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new ActivityResultHandler(this, 8));
    }

    /** Redeem: opens redemption with the current summary. */
    @Override
    public void onClick(View view) {
        if (view == redeemButton) {
            Intent intent = new Intent(this, RedeemActivity.class);
            intent.putExtra("extra_json", JsonParser.toJson(rewardsModel));
            startActivity(intent);
        }
    }

    /**
     * The cash-back statement (726) opens CashBackListActivity, the voucher statement (728)
     * VoucherActivity, each with the reply as JSON in "extra_json".
     */
    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        if (!(result instanceof BaseModel)) {
            return;
        }
        BaseModel model = (BaseModel) result;
        Integer type = model.getTransactionType();
        if (type == null) {
            // The reply does not always repeat its type: take the one of the request sent.
            try {
                BaseModel sent = EotWalletApplication.getModelToTakeAction();
                type = sent != null ? sent.getTransactionType() : null;
            } catch (CodedException e) {
                type = null;
            }
        }
        Intent intent = null;
        if (type != null && type == 726) {
            intent = new Intent(this, CashBackListActivity.class);
        } else if (type != null && type == 728) {
            intent = new Intent(this, VoucherActivity.class);
        }
        if (intent != null) {
            intent.putExtra("extra_json", JsonParser.toJson(model));
            startActivity(intent);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt),
                    message != null ? message : getString(R.string.unable_to_process));
        }
    }
}
