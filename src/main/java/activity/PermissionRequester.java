package activity;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks for runtime permissions (ActivityCompat.requestPermissions). */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
