package app.listeners2;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ApkWriteResponseListener implements Response.Listener {
    public final ApkDownloadTask task;

    @Override
    public void onResponse(Object result) {
        final String content = (String) result;

        try {  // write this to a file

            final String path = new ContextWrapper(task.context).getFilesDir().getPath();
            final File outputFile = new File(path, "payapp.apk");

            if (outputFile.exists()) {
                outputFile.delete();
            }

            final FileOutputStream fos = new FileOutputStream(outputFile);
            final byte[] bytes = content.getBytes(Charset.forName("UTF-8"));
            final InputStream is = new ByteArrayInputStream(bytes);
            final byte[] buffer = new byte[1024];
            int len = 0;

            while((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }

            fos.close();
            is.close();

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(task.context.getFileStreamPath(outputFile.getAbsolutePath())), "application/vnd.android.package-archive");
            task.context.startActivity(intent);

        } catch(Exception ex) {
            ex.printStackTrace();
            task.activity.lastException = ex;
        }
    }

    public ApkWriteResponseListener(ApkDownloadTask task) {
        this.task = task;
    }
}
