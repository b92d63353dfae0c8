package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Callable;

import androidx.exifinterface.media.ExifInterface;

/**
 * Writes the picture as it came (its EXIF included) to the cache file "mTemp" so bounds and EXIF can
 * be read from disk. It then downsamples by a power of two, applies the EXIF rotation and returns the
 * result as Base64 JPEG at quality 40.
 */
public class ImageToBase64Task implements Callable {

    public final InputStream inputStream;
    public final Context context;

    @Override
    public Object call() throws Exception {
        File fd = new File(this.context.getCacheDir(), "mTemp");

        try {
            // Removes any leftover file from an earlier run so that createNewFile can succeed. If
            // createNewFile still returns false, the call fails.
            fd.delete();
        }catch(Exception e){
            e.printStackTrace();
        }

        boolean newfile = fd.createNewFile();
        if(!newfile){
            throw new Exception("This file is not supported");
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // the picture's own bytes: a decoded and re-encoded bitmap would carry no EXIF orientation
        byte[] chunk = new byte[8192];
        for (int n; (n = this.inputStream.read(chunk)) != -1; ) {
            bos.write(chunk, 0, n);
        }
        byte[] bitMapData = bos.toByteArray();

        // FileOutputStream is unbuffered, so the written bytes are readable by decodeFile below
        // before flush and close.
        FileOutputStream fos = new FileOutputStream(fd);
        try {
            fos.write(bitMapData);

            //decode image size
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fd.getAbsolutePath(), options);

            final int IMAGE_MAX_SIZE_HEIGHT = 600;
            final int IMAGE_MAX_SIZE_WIDTH = 800;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Example: 3200x2400 gives halves of 1600x1200. Scale goes 1, then 2, then 4, and stops
            // because 1200/8 < 600, so decoding at scale 4 yields 800x600. Both halves must stay at or
            // above the limits, so a 4000x500 image keeps scale 1.
            if (options.outHeight > IMAGE_MAX_SIZE_HEIGHT || options.outWidth > IMAGE_MAX_SIZE_WIDTH) {
                int halfHeight = options.outHeight / 2;
                int halfWidth = options.outWidth / 2;
                while (halfHeight / scale >= IMAGE_MAX_SIZE_HEIGHT && halfWidth / scale >= IMAGE_MAX_SIZE_WIDTH) {
                    scale *= 2;
                }
            }


            // Decode image file, compressed image, scale from options
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Bitmap scBit = BitmapFactory.decodeFile(fd.getAbsolutePath(), options);

            //get image orientation
            ExifInterface ei = new ExifInterface(fd.getAbsolutePath());
            // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value, including
            // a missing tag (0), leaves the matrix as identity.
            int orientation = ei.getAttributeInt("Orientation", 0);

            Matrix matrix = new Matrix();
            //check orientation and set rotate value
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            //rotate image
            scBit = Bitmap.createBitmap(scBit, 0, 0, scBit.getWidth(), scBit.getHeight(), matrix, true);


            ByteArrayOutputStream os = new ByteArrayOutputStream();

            scBit.compress(Bitmap.CompressFormat.JPEG, 40, os);

            fos.flush();
            fos.close();

            // If an exception is thrown earlier, the file stays in the cache dir until the next run
            // deletes it at the start.
            fd.delete();

            String encodedImage = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);

            return encodedImage;
        } finally {
            fos.close();
        }
    }

    public ImageToBase64Task(InputStream is, Context context) {
        this.inputStream = is;
        this.context = context;
    }
}
