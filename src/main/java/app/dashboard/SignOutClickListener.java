/*
 * Handles the buttons of the sign-out confirmation dialog that PinFragment shows: the positive
 * button dismisses it and signs out through the fragment, the negative button only dismisses it,
 * and other views are ignored.
 */
package app.dashboard;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.R;

public class SignOutClickListener implements com.orhanobut.dialogplus.OnClickListener {
    public final PinFragment pinFragment;

    public SignOutClickListener(final PinFragment pinFragment) {
        this.pinFragment = pinFragment;
    }

    @Override
    public void onClick(final DialogPlus dialogController, final View view) {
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
