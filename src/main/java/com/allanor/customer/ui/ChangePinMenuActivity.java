// Written from its callers (missing from the first commit): DashboardTabActivity, SubOptionsActivity
// and MainMenuClickListener start it with the int extra "type" (3 change login PIN, 5 change transaction PIN).
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ChangePIN;
import com.allanor.customer.model.ChangeTransactionPin;
import com.orhanobut.dialogplus.DialogPlus;

import app.dashboard.PinFragment;
import app.masterdata.ActivateActions;
import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import util.StringResources;

/**
 * Hosts PinFragment in its change-PIN mode: the current PIN, the new one and its confirmation are
 * entered there, then ActivateActions sends rest/service/changeLoginPIN or changeTxnPIN. A success
 * closes the screen after its message; a failure lets the user start again.
 */
public class ChangePinMenuActivity extends BaseSessionActivity implements PinFragment.PinCallback {

    public int pinType;
    public ActivateActions presenter;
    public PinFragment pinFragment;
    public int containerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);

        presenter = new ActivateActions();
        // 3 (or none) = login PIN, 5 = transaction PIN; other values are passed on unchanged.
        pinType = getIntent().getIntExtra("type", 3);
        showPinFragment();
    }

    public void showPinFragment() {
        pinFragment = new PinFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("image_id", R.mipmap.ic_launcher_allanor);
        arguments.putInt("login_attempts", 3);
        arguments.putInt("input_length", 4);
        arguments.putInt("type", pinType);
        pinFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, pinFragment, PinFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public void changeLoginPin(String oldPin, String newPin) {
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.change_login_pin_txt)));
        EotWalletApplication.setModelToTakeAction(new ChangePIN(oldPin, newPin));
        presenter.changePin(this);
    }

    @Override
    public void changeTransactionPin(String oldPin, String newPin) {
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.change_transaction_pin_txt)));
        EotWalletApplication.setModelToTakeAction(new ChangeTransactionPin(oldPin, newPin));
        presenter.changeTransactionPin(this);
    }

    @Override
    public void updateAttempts(int attempts) {
    }

    @Override
    public void resetLogin(String pin) {
        // Not used here: the menu only changes PINs.
    }

    @Override
    public void login(String pin) {
        finish();
    }

    @Override
    public void activate(String pin) {
        finish();
    }

    @Override
    public void notifyFailure(final ResultListener.ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                final boolean success = status == ResultListener.ResultStatus.SUCCESS;
                AlertHelper.showDialogPositive(ChangePinMenuActivity.this,
                        success ? StringResources.get(812) : StringResources.get(811), message,
                        getString(R.string.ok_txt), new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                if (view.getId() == R.id.positive_btn) {
                                    dialog.dismiss();
                                    if (success) {
                                        finish();
                                    } else {
                                        // start again from the current PIN
                                        showPinFragment();
                                    }
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        // The PIN changes answer through notifyFailure; a model reaching here carries its own text.
        String message = result instanceof BaseModel ? ((BaseModel) result).getMessageDescription() : null;
        notifyFailure(status, message != null ? message : getString(R.string.pin_changed_successfully));
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception exception) {
        notifyFailure(ResultListener.ResultStatus.FAILED, exception.getMessage());
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.listener = null;
        }
        super.onDestroy();
    }
}
