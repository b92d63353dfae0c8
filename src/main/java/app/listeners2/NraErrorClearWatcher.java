/*
 * Clears the error on NRAPaymentActivity's single input layout once the watched text becomes
 * non-empty. Empty text keeps the current error, and the before and after callbacks only check
 * their argument.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.ui.NRAPaymentActivity;

import ui.binding.FormWithButtonBinding;

public final class NraErrorClearWatcher implements TextWatcher {

    /**
     * activity.binding must be non-null on every text change, or checkNotNull throws.
     */
    public final NRAPaymentActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        if (!TextUtils.isEmpty(s)) {
            FormWithButtonBinding binding = activity.binding;
            Intrinsics.checkNotNull(binding);
            binding.inputLayout.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Intrinsics.checkNotNullParameter(s, "s");
    }

    public NraErrorClearWatcher(NRAPaymentActivity activity) {
        this.activity = activity;
    }
}
