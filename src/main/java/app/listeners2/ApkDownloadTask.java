package app.listeners2;

import android.content.Context;

import com.allanor.customer.ui.BaseSessionActivity;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import java.util.concurrent.Callable;

public class ApkDownloadTask implements Callable {
    public final BaseSessionActivity activity;
    public final Context context;
    public final String url;

    @Override
    public Object call() { // Download this apk file
        Volley.newRequestQueue(context).add(
            new StringRequest(
                0,
                url,
                new ApkWriteResponseListener(this), new ApkDownloadErrorListener(this)
        ));

        return activity.lastException;
    }

    public ApkDownloadTask(BaseSessionActivity activity, Context context, String url) {
        this.activity = activity;
        this.context = context;
        this.url = url;
    }
}
