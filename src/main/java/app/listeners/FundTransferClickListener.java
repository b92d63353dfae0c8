/*
 * Routes taps on fund transfer style menus to their screens, with the menu fixed by the mode given
 * at construction. Mode 1 opens AddCardActivity, a list or DeleteCardActivity. Mode 0 opens direct
 * or payee transfer. Any other mode shows a coming-soon toast or opens top-up. Each started screen
 * receives a number under the extra key e7.k, and positions without a branch do nothing.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.AddCardActivity;
import com.allanor.customer.ui.CommonListViewActivity;
import com.allanor.customer.ui.DeleteCardActivity;
import com.allanor.customer.ui.DirectFundTransferActivity;
import com.allanor.customer.ui.PayeeFundTransferActivity;
import com.allanor.customer.ui.TopUpActivity;

public class FundTransferClickListener extends BaseItemClickListener {

    /**
     * Selects which position table onItemClick applies; it never changes after construction.
     */
    public final int mode;

    public FundTransferClickListener(Activity activity, int callingRequestCode, int mode) {
        super(activity, callingRequestCode);
        this.mode = mode;
    }

    /**
     * Every mode ends with activity set to null, so no click may be handled after this.
     */
    @Override
    public void clear() {
        switch (mode) {
            case 1:
                activity = null;
            case 0:
                activity = null;
                break;
            default:
                activity = null;
                break;
        }
    }

    /**
     * The mode picks the menu, then the position picks the entry. For example, mode 0 with
     * position 1 opens PayeeFundTransferActivity with 7 under e7.k.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        switch (mode) {
            case 1:
                if (position == 0){
                    Intent intent = new Intent(activity, AddCardActivity.class);
                    intent.putExtra("e7.k", 56);
                    activity.startActivity(intent);
                } else if (position == 1){
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 57);
                    activity.startActivity(intent);
                } else if (position == 2){
                    Intent intent = new Intent(activity, DeleteCardActivity.class);
                    intent.putExtra("e7.k", 58);
                    activity.startActivity(intent);
                }
                break;
            case 0:
                if (position == 0) {
                    Intent intent = new Intent(activity, DirectFundTransferActivity.class);
                    intent.putExtra("e7.k", 6);
                    activity.startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(activity, PayeeFundTransferActivity.class);
                    intent.putExtra("e7.k", 7);
                    activity.startActivity(intent);
                }
                break;
            default:
                if (position == 0){
                    // The toast takes its context from the list view rather than from the stored
                    // activity.
                    Toast.makeText(parent.getContext(), EotWalletApplication.instance.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                } else if (position == 1){
                    Intent intent = new Intent(activity, TopUpActivity.class);
                    intent.putExtra("e7.k", 15);
                    activity.startActivity(intent);
                }
                break;
        }

    }
}
