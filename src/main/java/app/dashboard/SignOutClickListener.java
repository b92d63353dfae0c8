package app.dashboard;

import android.view.View;

import dialog.DialogButtonListener;
import dialog.DialogController;

import com.allanor.customer.R;

/**
 * Buttons of the sign-out confirmation: confirm dismisses the dialog and signs out, cancel only
 * dismisses.
 */
public class SignOutClickListener implements DialogButtonListener {
    public final PinFragment pinFragment;

    public SignOutClickListener(final PinFragment pinFragment) {
        this.pinFragment = pinFragment;
    }

    @Override
    public void onDialogButtonClick(final DialogController dialogController, final View view) {
        int id = view.getId();
        if(id != R.id.negative_btn) {
            if(id == R.id.positive_btn) {
                dialogController.dismiss();
                pinFragment.signOut();

            }
        } else {
            dialogController.dismiss();

        }

    }
}
