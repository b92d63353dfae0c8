/*
 * Reacts to radio selection on two screens, chosen by the kind given at construction. Kind 0, on
 * the currency conversion screen, sets the conversion direction and shows the matching float
 * balance and its label. Every other kind, on the bill payment screen, rebuilds the amount hint
 * from the app's currency name. The owner is held as an Object and cast on each change.
 */
package app.listeners2;

import android.widget.RadioGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.CurrencyConversionActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import ui.binding.MainScreenBinding;
import ui.binding.NestedFormBinding;

public final class CurrencyOrBillRadioListener implements RadioGroup.OnCheckedChangeListener {


    /**
     * 0 selects the conversion branch; any other value selects the bill payment branch.
     */
    public final int kind;
    public final Object owner;

    public CurrencyOrBillRadioListener(BaseSessionActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch(this.kind)
        {
            case 0: {
                CurrencyConversionActivity activity = (CurrencyConversionActivity) this.owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                NestedFormBinding binding = activity.binding;
                // Throws NullPointerException when the screen's binding is not set.
                Intrinsics.checkNotNull(binding);
                TextView balanceLabel;
                int labelRes;

                // Only the id of binding.radioButton selects SSP to USD. Any other id, including
                // the -1 a RadioGroup passes when its check is cleared, selects USD to SSP.
                if (i == binding.radioButton.getId()) {
                    activity.conversionModel.setPrimaryCurrency("SSP");
                    activity.conversionModel.setSecondaryCurrency("USD");
                    NestedFormBinding valueBinding = activity.binding;
                    Intrinsics.checkNotNull(valueBinding);
                    // Shows the SSP balance of the last quick balance under the SSP float balance label.
                    valueBinding.textView.setText(EotWalletApplication.sspBalance);
                    NestedFormBinding labelBinding = activity.binding;
                    Intrinsics.checkNotNull(labelBinding);
                    balanceLabel = labelBinding.titleView;
                    labelRes = R.string.ssp_float_balance;
                } else {
                    activity.conversionModel.setPrimaryCurrency("USD");
                    activity.conversionModel.setSecondaryCurrency("SSP");
                    NestedFormBinding valueBinding = activity.binding;
                    Intrinsics.checkNotNull(valueBinding);
                    // Shows the USD balance of the last quick balance under the USD float balance label.
                    valueBinding.textView.setText(EotWalletApplication.usdBalance);
                    NestedFormBinding labelBinding = activity.binding;
                    Intrinsics.checkNotNull(labelBinding);
                    balanceLabel = labelBinding.titleView;
                    labelRes = R.string.usd_float_balance;
                }

                // The label is set once after the branch, from whichever string resource the
                // branch chose.
                balanceLabel.setText(activity.getString(labelRes));
                break;
            }
            default: {
                NewBIllPaymentActivity activity = (NewBIllPaymentActivity) this.owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                MainScreenBinding binding = activity.binding;
                Intrinsics.checkNotNull(binding);

                // The hint is the amount_in string followed directly by the currency name. It is
                // rebuilt on every check change, whatever id was checked.
                String currencyHint = activity.getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName();
                binding.amountInput.setHint(currencyHint);
                break;
            }
        }
    }

}
