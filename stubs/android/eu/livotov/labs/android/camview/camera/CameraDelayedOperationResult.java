// Stand-in for CAMView's eu.livotov.labs.android.camview.camera.CameraDelayedOperationResult (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.camera;

/**
 * Result of opening a camera, reported on the main thread.
 */
public interface CameraDelayedOperationResult {
    void onOperationCompleted(CameraController controller);

    void onOperationFailed(Throwable error, int cameraErrorCode);
}
