package app.listeners2;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public class ApkDownloadErrorListener implements Response.ErrorListener {
    public final ApkDownloadTask task;

    @Override
    public void onErrorResponse(VolleyError exception) {
        task.activity.lastException = exception;
    }

    public ApkDownloadErrorListener(ApkDownloadTask task) {
        this.task = task;
    }
}
