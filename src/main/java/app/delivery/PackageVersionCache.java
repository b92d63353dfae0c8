/*
 * Reads the app's own versionCode from PackageManager on first use and caches it, with -1 meaning
 * not read yet.
 */
package app.delivery;

import android.content.Context;
import android.content.pm.PackageManager;

import app.common.Logger;

public final class PackageVersionCache {
    public static final Logger logger = new Logger("PackageStateCache", 0);
    public final Context context;
    public int versionCode;

    public PackageVersionCache(Context context) {
        this.versionCode = -1;
        this.context = context;
    }

    /**
     * Synchronized so that concurrent callers query PackageManager one at a time. If the package
     * is not found, the value stays -1: that is returned, and the lookup is tried again on the
     * next call.
     */
    public final synchronized int getVersionCode() {
        if (this.versionCode == -1) {
            try {
                String packageName = this.context.getPackageName();
                this.versionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                logger.log(6, "The current version of the app could not be retrieved", new Object[0]);
            }
        }
        return this.versionCode;
    }
}
