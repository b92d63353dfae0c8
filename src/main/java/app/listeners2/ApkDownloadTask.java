package app.listeners2;

import android.content.Context;

import com.allanor.customer.ui.BaseSessionActivity;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class ApkDownloadTask implements Callable {
    public final BaseSessionActivity activity;
    public final Context context;
    public final String url;

    @Override
    public Object call() throws InterruptedException { // Download this apk file, and wait until it is written
        CountDownLatch done = new CountDownLatch(1);
        Volley.newRequestQueue(context).add(
            new ApkRequest(
                url,
                new ApkWriteResponseListener(this), new ApkDownloadErrorListener(this), done
        ));

        done.await();
        return activity.lastException;
    }

    public ApkDownloadTask(BaseSessionActivity activity, Context context, String url) {
        this.activity = activity;
        this.context = context;
        this.url = url;
    }
}
