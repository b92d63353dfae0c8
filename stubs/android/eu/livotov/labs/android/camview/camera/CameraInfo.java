// Stand-in for CAMView's eu.livotov.labs.android.camview.camera.CameraInfo (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.camera;

/**
 * Describes a camera. In this stand-in the camera is an image file and cameraId is its path.
 */
public class CameraInfo {
    private final String cameraId;
    private final boolean frontFacingCamera;

    public CameraInfo(String cameraId, boolean frontFacingCamera) {
        this.cameraId = cameraId;
        this.frontFacingCamera = frontFacingCamera;
    }

    public String getCameraId() {
        return cameraId;
    }

    public boolean isFrontFacingCamera() {
        return frontFacingCamera;
    }
}
