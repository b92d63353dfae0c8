package app.listeners2;

import network.RequestError;
import network.Response;

public class ApkDownloadErrorListener implements Response.ResponseListener {
    public final ApkDownloadTask task;

    @Override
    public void onError(RequestError exception) {
        task.activity.lastException = exception;
    }

    public ApkDownloadErrorListener(ApkDownloadTask task) {
        this.task = task;
    }
}
