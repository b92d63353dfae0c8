// Stand-in for CAMView's eu.livotov.labs.android.camview.camera.CameraManager (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.camera;

import android.content.Context;

import java.io.File;

import eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller;

/**
 * Finds and opens cameras. The stand-in has one back camera: an image file whose frames it plays
 * (a device stand-in). The file is the one named by the system property "camview.image", else
 * camview_frame.png (or .jpg) in the app's external files directory (its files directory when
 * there is no external one).
 */
public class CameraManager {
    public static final String IMAGE_PROPERTY = "camview.image";

    public static CameraInfo findDefaultCamera(Context context) {
        return new CameraInfo(imageFile(context).getAbsolutePath(), false);
    }

    public static CameraController open(CameraInfo camera, CameraDelayedOperationResult callback) {
        return new DefaultCameraV1Controller(camera, callback);
    }

    public static File imageFile(Context context) {
        String configured = System.getProperty(IMAGE_PROPERTY);
        if (configured != null && configured.length() > 0) {
            return new File(configured);
        }
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File png = new File(dir, "camview_frame.png");
        File jpg = new File(dir, "camview_frame.jpg");
        return !png.exists() && jpg.exists() ? jpg : png;
    }
}
