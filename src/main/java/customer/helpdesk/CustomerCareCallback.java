/*
 * Handles the help-desk list response: when a body arrives it empties HelpDeskTable and then
 * stores each returned item through the login activity's registration presenter, replacing the old
 * list.
 */
package customer.helpdesk;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.CustomerCareModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.login.LoginActivity;

import app.error.CodedException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerCareCallback implements Callback<CustomerCareModel> {

    public final LoginActivity activity;

    public CustomerCareCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CustomerCareModel> call, Response<CustomerCareModel> response) {
        CustomerCareModel customerCareModel = response.body();
        // A null body, which Retrofit gives for non-2xx responses, leaves the stored table
        // untouched.
        if (customerCareModel == null){
            return;
        }else {

            try {
                EotWalletApplication.database.deleteRecord("HelpDeskTable", null, null);
            } catch (CodedException e) {
                e.printStackTrace();
                // If the old rows cannot be deleted, nothing new is stored, so rows from the old
                // and new lists are not mixed.
                return;
            }

            for (MasterData.HelpDeskItem messageText : customerCareModel.getHelpDeskList()) {
                try {
                    activity.registrationPresenter.storeHelpDeskItem(messageText);
                } catch (CodedException e) {
                    // A failure on one item is only logged; the loop carries on with the remaining
                    // items.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<CustomerCareModel> call, Throwable t) {

    }
}
