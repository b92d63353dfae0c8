package customer.helpdesk;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.CustomerCareModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.login.LoginActivity;

import app.error.CodedException;

import ja.ApiCall;
import ja.ApiCallback;
import ja.ApiResponse;

public class CustomerCareCallback implements ApiCallback<CustomerCareModel> {

    public final LoginActivity activity;

    public CustomerCareCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiCall<CustomerCareModel> call, ApiResponse<CustomerCareModel> response) {
        CustomerCareModel customerCareModel = response.body;
        if (customerCareModel == null){
            return;
        }else {

            try {
                EotWalletApplication.database.deleteRecord("HelpDeskTable", null, null);
            } catch (CodedException e) {
                e.printStackTrace();
            }

            for (MasterData.HelpDeskItem messageText : customerCareModel.getHelpDeskList()) {
                try {
                    activity.registrationPresenter.insertHelpDeskItem(messageText);
                } catch (CodedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(ApiCall<CustomerCareModel> call, Throwable t) {

    }
}
