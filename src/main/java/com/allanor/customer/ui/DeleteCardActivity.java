/*
 * Screen for deleting a card. onCreate reads the e7.k screen type (58 when absent), sets up the
 * navigation drawer with its title and adds CardListFragment. The notify callbacks report the
 * result of a request: each switches to the UI thread, closes progress and may show a dialog. A
 * successful result finishes the screen once its dialog's positive button is pressed.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.dashboard.CardListFragment;
import app.delivery.ActivityConfig;
import com.orhanobut.dialogplus.DialogPlus;
import app.masterdata.ResultListener;
import app.ui.AlertHelper;

import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;

import util.StringResources;

public class DeleteCardActivity extends BaseSessionActivity {
    /**
     * Read from the e7.k extra; the intent must carry extras, or getInt on a null bundle throws.
     */
    public int requestType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        Bundle bundle = getIntent().getExtras();
        requestType = bundle.getInt("e7.k", 58);
        ActivityConfig config = new ActivityConfig(requestType);

        setupNavigationDrawer(config.getTitle());

        // Added only on first creation. After recreation the fragment manager restores the
        // existing CardListFragment, so it isn't added twice.
        if (savedInstanceState == null) {
            FragmentManager fm = DeleteCardActivity.this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, new CardListFragment(), CardListFragment.TAG6);
            ft.commit();
        }
    }

    @Override
    public void notifyResult(final ResultListener.ResultStatus status, final Object data) {
        DeleteCardActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeleteCardActivity.this.dismissProgress();
                // Cast before the status check, so data must be a BaseModel or null for every
                // status. SUCCESS shows the success text and finishes on OK, and FAILED shows the
                // description.
                final BaseModel mModel = (BaseModel) data;
                if (status == ResultListener.ResultStatus.SUCCESS) {
                    com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus controller, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                controller.dismiss();
                                DeleteCardActivity.this.finish();
                            }
                        }
                    };
                    AlertHelper.showDialogPositive(DeleteCardActivity.this, StringResources.get(87),
                            mModel.getSuccessResponse(),
                            StringResources.get(3), listener);
                } else if (status == ResultListener.ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(DeleteCardActivity.this, StringResources.get(811),
                            mModel.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void notifyFailure(final ResultListener.ResultStatus status, final String message) {
        DeleteCardActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeleteCardActivity.this.dismissProgress();
                // Unlike DeleteAccountActivity, only FAILED shows a message here; EXCEPTION and
                // any other status just close the progress.
                if (status == ResultListener.ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(DeleteCardActivity.this, StringResources.get(811),
                            message);
                }
            }
        });
    }

    @Override
    public void notifyUpdate(final String status, final String message) {
        // Passed straight to the inherited showErrorDialog, without the runOnUiThread wrapper the
        // other callbacks use.
        showErrorDialog(status, message);
    }

    @Override
    public void notifyException(final ResultListener.ResultStatus status, final Exception exception) {
        DeleteCardActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeleteCardActivity.this.dismissProgress();
                AlertHelper.showDismissableDialog(DeleteCardActivity.this, StringResources.get(811),
                        exception.getMessage());
            }
        });
    }
}
