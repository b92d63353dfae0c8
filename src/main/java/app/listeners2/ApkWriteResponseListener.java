package app.listeners2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ApkWriteResponseListener implements Response.Listener {
    public final ApkDownloadTask task;

    @Override
    public void onResponse(Object result) {
        final byte[] content = (byte[]) result;

        try {  // write this to a file

            final String path = new ContextWrapper(task.context).getFilesDir().getPath();
            final File outputFile = new File(path, "payapp.apk");

            if (outputFile.exists()) {
                outputFile.delete();
            }

            final FileOutputStream fos = new FileOutputStream(outputFile);
            final byte[] bytes = content;
            final InputStream is = new ByteArrayInputStream(bytes);
            final byte[] buffer = new byte[1024];
            int len = 0;

            while((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.close();
            is.close();

            task.context.startActivity(installIntent(task.context, outputFile));

        } catch(Exception ex) {
            ex.printStackTrace();
            task.activity.lastException = ex;
        }
    }

    /**
     * The package installer's prompt for the downloaded file, handed over through the app's
     * FileProvider (the installer cannot read the app's files, and file:// URIs are refused).
     */
    public static Intent installIntent(Context context, File apk) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".apkprovider", apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public ApkWriteResponseListener(ApkDownloadTask task) {
        this.task = task;
    }
}
