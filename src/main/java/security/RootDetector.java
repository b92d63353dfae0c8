package security;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Root checks for the activation screen: root-manager packages installed, or a root binary (su,
 * magisk, busybox) present in one of the usual binary directories or on the PATH.
 */
public class RootDetector {
    public static final String[] SU_PATHS = {"/data/local/", "/data/local/bin/", "/data/local/xbin/", "/sbin/",
            "/su/bin/", "/system/bin/", "/system/bin/.ext/", "/system/bin/failsafe/", "/system/sd/xbin/",
            "/system/usr/we-need-root/", "/system/xbin/", "/cache/", "/data/", "/dev/"};

    public final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    /** True when any of the packages is installed on the device. */
    public boolean isAnyPackageInstalled(List<String> packages) {
        PackageManager pm = context.getPackageManager();
        for (String packageName : packages) {
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    /** True when a file of that name exists in one of the binary directories. */
    public boolean checkForBinary(String name) {
        for (String path : binaryPaths()) {
            if (new File(path, name).exists()) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> binaryPaths() {
        Set<String> paths = new LinkedHashSet<>();
        for (String path : SU_PATHS) {
            paths.add(path);
        }
        String env = System.getenv("PATH");
        if (env != null) {
            for (String path : env.split(":")) {
                if (path.length() > 0) {
                    paths.add(path.endsWith("/") ? path : path + "/");
                }
            }
        }
        return paths;
    }
}
