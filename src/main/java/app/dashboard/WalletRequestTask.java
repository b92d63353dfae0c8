package app.dashboard;

// the fragment twin of app.listeners2.ApkDownloadTask, run by
// BaseDialogFragment.showRetryDialog when the server asks for an app update.

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import app.listeners2.ApkRequest;
import app.listeners2.ApkWriteResponseListener;

/**
 * Queues a GET of the APK at url. The reply is written to files/payapp.apk and handed to the
 * package installer; a failure is kept in fragment.lastException. The request runs on Volley's
 * own threads; call() waits until it is delivered and returns the fragment's lastException then.
 */
public class WalletRequestTask implements Callable<Object> {
    public final BaseDialogFragment fragment;
    public final FragmentActivity activity;
    public final String url;

    public WalletRequestTask(BaseDialogFragment fragment, FragmentActivity activity, String url) {
        this.fragment = fragment;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public Object call() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Volley.newRequestQueue(activity).add(new ApkRequest(url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] content) {
                        try {
                            String path = new ContextWrapper(activity).getFilesDir().getPath();
                            File outputFile = new File(path, "payapp.apk");
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }
                            FileOutputStream fos = new FileOutputStream(outputFile);
                            fos.write(content);
                            fos.close();

                            activity.startActivity(ApkWriteResponseListener.installIntent(activity, outputFile));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            fragment.lastException = ex;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        fragment.lastException = error;
                    }
                }, done));
        done.await();
        return fragment.lastException;
    }
}
