/*
 * Sends string requests to the application's base URL. Relative URLs get the base URL put in
 * front, the factory builds a StringRequest, and each request is given a timeout and the stored
 * authorization before it is enqueued.
 */
package api;

import com.android.volley.DefaultRetryPolicy;

import com.allanor.customer.EotWalletApplication;

import java.util.Map;

import net.syvevex.AbstractRequestFactory;
import net.syvevex.HttpRequestFactory;

public class RequestSender {
    /**
     * Empty by default, and an empty value is still sent as an Authorization header; only null
     * removes it.
     */
    public String authorization = "";
    public AbstractRequestFactory factory;

    public RequestSender(AbstractRequestFactory abstractRequestFactory, Object config) {
        this.factory = abstractRequestFactory;
        // The factory must be an HttpRequestFactory, or this cast throws ClassCastException; its
        // user agent is set here.
        HttpRequestFactory httpRequestFactory = (HttpRequestFactory) abstractRequestFactory;
        httpRequestFactory.userAgent = "Demo Pay Android";
    }

    public void send(String url, Map<String, String> headers, String method, DefaultRetryPolicy priority, HttpRequest.StringListener listener, HttpRequest.FileData retryPolicy, boolean longTimeout) {
        // A URL that does not start with the base URL is treated as relative: one leading slash is
        // dropped, so base "B/" and "/pay" give "B/pay".
        if (url.indexOf(EotWalletApplication.instance.baseUrl) != 0) {
            if (url.indexOf("/") == 0) {
                url = url.substring(1);
            }
            url = String.format("%s%s", EotWalletApplication.instance.baseUrl, url);
        }
        StringRequest newStringRequest = (StringRequest) this.factory.newStringRequest(1, url, method, listener, retryPolicy, headers);
        // No retries; the timeout is 540000 ms (9 min) with longTimeout and 180000 ms (3 min)
        // otherwise.
        newStringRequest.setRetryPolicy(new DefaultRetryPolicy(longTimeout ? 540000 : 180000, 0, 2.0f));
        newStringRequest.setAuthorization(this.authorization);
        this.factory.enqueue(newStringRequest);
    }
}
