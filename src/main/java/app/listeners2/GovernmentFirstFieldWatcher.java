package app.listeners2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.allanor.customer.ui.GovernmentPaymentActivity;

public final class GovernmentFirstFieldWatcher implements TextWatcher {
    public final GovernmentPaymentActivity activity;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(!TextUtils.isEmpty(s))
            ((activity.binding).firstField).setError(null);
    }

    public GovernmentFirstFieldWatcher(GovernmentPaymentActivity activity) {
        this.activity = activity;
    }
}
