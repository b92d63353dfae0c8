/*
 * Listener types for the app's Volley requests: each listener turns Volley's onResponse into an
 * onSuccess(Object) call, and the string listener also receives the response headers.
 */
package api;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import java.util.Map;

public interface HttpRequest {

    public interface FileData extends Response.ErrorListener {
    }
    /**
     * Empty marker interface, separate from Volley's Response.ErrorListener; FileData is the type
     * that carries Volley's error callback.
     */
    public interface ErrorListener {
    }

    public interface StringListener extends Response.Listener<String>, ErrorListener {
        void onHeaders(Map<String, String> headers);

        /** The app's callbacks take the response as onSuccess(Object); Volley calls onResponse. */
        void onSuccess(Object response);

        @Override
        default void onResponse(String response) {
            onSuccess(response);
        }
    }

    public interface SuccessListener extends Response.Listener<NetworkResponse>, ErrorListener {
        void onSuccess(Object response);

        @Override
        default void onResponse(NetworkResponse response) {
            onSuccess(response);
        }
    }
}
