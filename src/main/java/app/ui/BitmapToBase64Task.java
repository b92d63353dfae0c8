/*
 * Turns a bitmap into Base64 text when call runs, first as JPEG at quality 50 in memory, then as
 * Base64 with default flags. call returns Object, so callers cast it to String.
 */
package app.ui;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

public class BitmapToBase64Task implements Callable {

    public final Bitmap bitmap;

    @Override
    public Object call() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public BitmapToBase64Task(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
