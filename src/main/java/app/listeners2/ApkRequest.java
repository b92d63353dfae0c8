package app.listeners2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.concurrent.CountDownLatch;

/**
 * GET of the update APK as raw bytes (written from ApkDownloadTask and WalletRequestTask, which
 * wait on done until the download has been delivered, or its error).
 */
public class ApkRequest extends Request<byte[]> {
    public final Response.Listener<byte[]> listener;
    public final CountDownLatch done;

    public ApkRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener,
                      CountDownLatch done) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.done = done;
        setShouldCache(false);
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(byte[] response) {
        try {
            listener.onResponse(response);
        } finally {
            done.countDown();
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        try {
            super.deliverError(error);
        } finally {
            done.countDown();
        }
    }
}
