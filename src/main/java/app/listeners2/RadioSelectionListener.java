package app.listeners2;

import android.widget.RadioGroup;

import app.dashboard.ElectricityPaymentFragment;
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
                AirTimeActivity airTime = (AirTimeActivity) target;

                final String[] dm = new String[1];
                boolean isOtherSelected = checkedId != ((FormViewBinding) airTime.binding).radioButton.getId();
                airTime.selfOption.setSelf(!isOtherSelected);

                ((FormViewBinding)airTime.binding) .secondInputLayout.setEnabled(isOtherSelected);
                ((FormViewBinding)airTime.binding).thirdInputLayout.setEnabled(isOtherSelected);
                ((FormViewBinding)airTime.binding).thirdInputLayout.setEnabled(isOtherSelected);
                ((FormViewBinding)airTime.binding).secondEdit.setEnabled(isOtherSelected);

                dm[0] = "";
                if (!isOtherSelected) {
                    ((FormViewBinding)airTime.binding).secondEdit.setText("0" + EotWalletApplication.instance.getUserMobile());
                    ((FormViewBinding)airTime.binding).thirdEdit.setText(Application.getInstance().getCustomerName());
                } else {
                    ((FormViewBinding)airTime.binding).secondEdit.setText(dm[0]);
                    ((FormViewBinding)airTime.binding).thirdEdit.setText(dm[0]);
                    break;
                }
                return;

            }

            case 1: { // GroupAccountPaymentActivity
                GroupAccountPaymentActivity groupPayment = (GroupAccountPaymentActivity)target;

                final String msg = groupPayment.getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName();

                groupPayment.binding.amountInCurrency.setHint(msg);
                return;
            }

            default: // ElectricityPaymentFragment
                final ElectricityPaymentFragment electricityPayment = (ElectricityPaymentFragment)target;

                electricityPayment.isMeterInstallation = checkedId != R.id.rb_token_purchase;

        }
    }
}
