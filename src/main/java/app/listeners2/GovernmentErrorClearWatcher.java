/*
 * Clears the error shown on GovernmentPaymentActivity's first input layout as soon as the watched
 * text is non-empty. Empty text leaves any error as it is, and the before and after callbacks only
 * check their argument.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.ui.GovernmentPaymentActivity;

import ui.binding.GovernmentPaymentBinding;

public final class GovernmentErrorClearWatcher implements TextWatcher {

    /**
     * Its binding must be non-null whenever text changes, because checkNotNull throws otherwise.
     */
    public final GovernmentPaymentActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        if (!TextUtils.isEmpty(s)) {
            GovernmentPaymentBinding binding = activity.binding;
            Intrinsics.checkNotNull(binding);
            binding.firstInputLayout.setError(null);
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

    public GovernmentErrorClearWatcher(GovernmentPaymentActivity activity) {
        this.activity = activity;
    }
}
