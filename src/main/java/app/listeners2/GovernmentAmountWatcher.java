/*
 * Edits the GovernmentPaymentActivity number field as the user types: non-empty text that does not
 * start with "0" is rewritten with a leading zero and the cursor is moved to the end. Any
 * non-empty text also clears the error on the field's layout. The before and after callbacks only
 * check their argument.
 */
package app.listeners2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.ui.GovernmentPaymentActivity;

import kotlin.text.StringsKt;
import ui.binding.GovernmentPaymentBinding;

public final class GovernmentAmountWatcher implements TextWatcher {

    /**
     * The activity's binding must be set before any text change, because each use is checked with
     * Intrinsics.checkNotNull.
     */
    public final GovernmentPaymentActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        // Keep the number prefixed with a leading zero
        if (!TextUtils.isEmpty(s) && !StringsKt.startsWith(s.toString(), "0", false)) {
            GovernmentPaymentBinding binding = activity.binding;
            Intrinsics.checkNotNull(binding);
            binding.numberInput.setText("0" + s);

            GovernmentPaymentBinding binding1 = activity.binding;
            Intrinsics.checkNotNull(binding1);
            EditText numberInput = binding1.numberInput;
            GovernmentPaymentBinding binding2 = activity.binding;
            Intrinsics.checkNotNull(binding2);
            // setText resets the cursor, so it is placed after the last character, here position 5
            // for "07123", and typing can continue at the end.
            numberInput.setSelection(binding2.numberInput.getText().length());
        }
        // Empty text leaves any existing error in place. Only non-empty input clears it.
        if (!TextUtils.isEmpty(s)) {
            GovernmentPaymentBinding binding = activity.binding;
            Intrinsics.checkNotNull(binding);
            binding.numberInputLayout.setError(null);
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

    public GovernmentAmountWatcher(GovernmentPaymentActivity activity) {
        this.activity = activity;
    }
}
