/*
 * Volley string request with a fixed body and its own header map. On the network side it decodes
 * the body with the response's charset and passes the headers to the listener before it returns
 * the result. On delivery it hands the string to the StringListener, whose default onResponse
 * forwards it to onSuccess.
 */
package api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StringRequest extends com.android.volley.toolbox.StringRequest implements HttpRequest {
    public final String body;
    /**
     * Live map returned by getHeaders; setAuthorization is the only code here that changes it.
     */
    public final Map<String, String> headers = new HashMap(4);
    public final StringListener listener;

    /**
     * A non-String response throws ClassCastException; with no listener the response is dropped.
     */
    public void c(Object response) {
        String str = (String) response;
        Response.Listener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onResponse(str);
        }
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset name that HttpHeaderParser.parseCharset derives from the headers. An unsupported
            // charset gives an error result instead of throwing.
            String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            StringListener stringListener = this.listener;
            if (stringListener != null) {
                // Runs on Volley's network thread, before the result reaches deliverResponse.
                stringListener.onHeaders(response.headers);
            }
            return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    public StringRequest(int method, String url, String body, StringListener listener, FileData errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // Encodes with the platform default charset (UTF-8 on Android); body must not be null.
            byteArrayOutputStream.write(this.body.getBytes());
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public Map<String, String> getParams() {
        // Null means no form parameters, so the request body is only what getBody returns.
        return null;
    }

    @Override
    public void deliverResponse(String response) {
        Response.Listener responseListener = this.listener;
        if (responseListener != null) {
            responseListener.onResponse(response);
        }
    }

    public void setAuthorization(String authorization) {
        // Null drops the header; any other value, even an empty one, replaces it.
        if (authorization == null) {
            this.headers.remove("Authorization");
        } else {
            this.headers.put("Authorization", authorization);
        }
    }
}
