package api;

import b1.i;
import b1.n;

import java.util.Map;

public interface HttpRequest {

    public interface FileData extends n.a_2 {
    }
    public interface ErrorListener {
    }

    /**
     * Besides the body string, this also receives the raw response headers when the response is
     * parsed.
     */
    public interface StringListener extends n.b_2<String>, ErrorListener {
        void onHeaders(Map<String, String> headers);
    }

    public interface SuccessListener extends n.b_2<i>, ErrorListener {
    }
}
