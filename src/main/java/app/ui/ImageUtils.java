package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/** The picked-image checks and the Base64 photo decoding of the KYC and profile screens. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /** True for a JPEG or PNG image (by the resolver's MIME type, else the file extension). */
    public static boolean isSupported(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            }
            if (mimeType == null && extension != null) {
                String ext = extension.toLowerCase(Locale.ROOT);
                return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png");
            }
        }
        return mimeType != null
                && (mimeType.equals("image/jpeg") || mimeType.equals("image/jpg") || mimeType.equals("image/png"));
    }

    public static boolean isSupportedImage(Context context, Uri uri) {
        return isSupported(context, uri);
    }

    /** The bitmap of a Base64 encoded image, null for an empty or undecodable text. */
    public static Bitmap decodeBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
