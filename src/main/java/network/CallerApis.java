package network;

import com.allanor.customer.model.CustomerCareModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The plain REST calls made through CallerAdapter.retrofit.
 */
public interface CallerApis {

    /** The help-desk contacts (phone numbers and mail addresses) to store in HelpDeskTable. */
    @GET("rest/service/helpDeskDetails")
    Call<CustomerCareModel> getCallObj();
}
