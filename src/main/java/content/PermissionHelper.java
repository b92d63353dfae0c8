package content;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Checks a permission (ContextCompat.checkSelfPermission): PERMISSION_GRANTED or PERMISSION_DENIED. */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
