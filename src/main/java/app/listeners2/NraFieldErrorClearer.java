/*
 * Text watcher for the NRA payment form. It clears the error on the binding's secondInputLayout as
 * soon as the watched text is non-empty.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.ui.NRAPaymentActivity;
import ui.binding.FormWithButtonBinding;

public final class NraFieldErrorClearer implements TextWatcher {

    public final NRAPaymentActivity activity;

    public NraFieldErrorClearer(NRAPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The before and after callbacks only null-check their argument.
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Deleting all the text leaves any current error in place; only non-empty text clears it.
        if (!TextUtils.isEmpty(s)) {
            FormWithButtonBinding binding = activity.binding;
            Intrinsics.checkNotNull(binding);
            TextInputLayout inputLayout = binding.secondInputLayout;
            inputLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
