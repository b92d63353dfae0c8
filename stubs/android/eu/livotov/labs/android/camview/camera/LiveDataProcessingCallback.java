// Stand-in for CAMView's eu.livotov.labs.android.camview.camera.LiveDataProcessingCallback (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.camera;

/**
 * Gets the frames a CameraController delivers after requestLiveData: onProcessCameraFrame runs on a
 * background thread, its result is then handed to onReceiveProcessedCameraFrame on the main thread.
 */
public interface LiveDataProcessingCallback {
    Object onProcessCameraFrame(byte[] data, int width, int height);

    void onReceiveProcessedCameraFrame(Object data);
}
