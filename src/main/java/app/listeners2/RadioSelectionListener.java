package app.listeners2;

import android.widget.RadioGroup;

import app.dashboard.ElectricityPaymentFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.ui.AirTimeActivity;
import com.allanor.customer.ui.GroupAccountPaymentActivity;
import ui.binding.FormViewBinding;

public final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public RadioSelectionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (kind) {

            case 0: { // AirTimeActivity
                AirTimeActivity obj = (AirTimeActivity) target;

                final String[] dm = new String[1];
                boolean isOtherSelected = checkedId != ((FormViewBinding) obj.binding).radioButton.getId();
                obj.selfOption.setSelf(!isOtherSelected);

                ((FormViewBinding)obj.binding) .secondInputLayout.setEnabled(isOtherSelected);
                ((FormViewBinding)obj.binding).thirdInputLayout.setEnabled(isOtherSelected);
                ((FormViewBinding)obj.binding).thirdInputLayout.setEnabled(isOtherSelected);
                ((FormViewBinding)obj.binding).secondEdit.setEnabled(isOtherSelected);

                dm[0] = "";
                if (!isOtherSelected) {
                    ((FormViewBinding)obj.binding).secondEdit.setText("0" + EotWalletApplication.instance.getUserMobile());
                    ((FormViewBinding)obj.binding).thirdEdit.setText(Application.getInstance().getCustomerName());
                } else {
                    ((FormViewBinding)obj.binding).secondEdit.setText(dm[0]);
                    ((FormViewBinding)obj.binding).thirdEdit.setText(dm[0]);
                    break;
                }
                return;

            }

            case 1: { // GroupAccountPaymentActivity
                GroupAccountPaymentActivity obj2 = (GroupAccountPaymentActivity)target;

                final String msg = obj2.getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName();

                ((TextInputLayout) obj2.binding.amountInCurrency).setHint(msg);
                return;
            }

            default: // ElectricityPaymentFragment
                final ElectricityPaymentFragment obj = (ElectricityPaymentFragment)target;

                obj.isMeterInstallation = checkedId != R.id.rb_token_purchase;

        }
    }
}
