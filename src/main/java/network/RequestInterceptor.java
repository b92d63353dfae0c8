package network;

import com.allanor.customer.EotWalletApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every call of CallerAdapter.retrofit carries: JSON
 * content, the application id once the app is registered, and the given authorization token when
 * it is not blank.
 */
public class RequestInterceptor implements Interceptor {

    public final String authToken;

    public RequestInterceptor(String authToken) {
        this.authToken = authToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json");
        String applicationId = null;
        try {
            if (EotWalletApplication.instance != null) {
                applicationId = EotWalletApplication.instance.getAppId();
            }
        } catch (Exception e) {
            applicationId = null;
        }
        if (applicationId != null && !applicationId.isEmpty()) {
            builder.header("applicationId", applicationId);
        }
        if (authToken != null && !authToken.trim().isEmpty()) {
            builder.header("Authorization", authToken.trim());
        }
        return chain.proceed(builder.build());
    }
}
