package api;

import b1.i;
import b1.k_2;
import b1.n;
import b1.s_2;

import c1.h_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a fixed string body with a mutable header map and passes the decoded response string to
 * its listener.
 */
public class StringRequest extends h_2 implements HttpRequest {
    public final String body;
    public final Map<String, String> headers = new HashMap(4);
    public final StringListener listener;

    @Override
    public void c(Object response) {
        String str = (String) response;
        n.b_2 responseListener = this.listener;
        if (responseListener != null) {
            responseListener.a(str);
        }
    }

    @Override
    public n<String> l(i response) {
        try {
            // Decodes with the charset name that c1.d_2.b derives from the headers. An unsupported
            // charset gives an error result instead of throwing.
            String str = new String(response.b, c1.d_2.b(response.c));
            StringListener stringListener = this.listener;
            if (stringListener != null) {
                // The listener gets the headers here, during parsing, before the string result is
                // built.
                stringListener.onHeaders(response.c);
            }
            return new n<>(str, c1.d_2.a(response));
        } catch (UnsupportedEncodingException e) {
            return new n<>(new k_2(e));
        }
    }

    public StringRequest(int method, String url, String body, StringListener listener, FileData errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
        this.listener = listener;
    }

    @Override
    public byte[] f() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // body must not be null. getBytes uses the platform default charset.
            byteArrayOutputStream.write(this.body.getBytes());
        } catch (IOException e) {
            // ByteArrayOutputStream does not fail on write; this catch only satisfies the checked
            // signature of write.
            s_2.c("IOException writing to ByteArrayOutputStream");
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public Map<String, String> h() {
        return this.headers;
    }

    @Override
    public Map<String, String> i() {
        return null;
    }

    @Override
    public void c(String response) {
        n.b_2 responseListener = this.listener;
        if (responseListener != null) {
            responseListener.a(response);
        }
    }

    /**
     * null removes the header instead of storing a null value. Any other string, including an
     * empty one, is sent as given.
     */
    public void setAuthorization(String authorization) {
        if (authorization == null) {
            this.headers.remove("Authorization");
        } else {
            this.headers.put("Authorization", authorization);
        }
    }
}
