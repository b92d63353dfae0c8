// Stand-in for CAMView's eu.livotov.labs.android.camview.camera.CameraController (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.camera;

import android.view.SurfaceView;

import java.io.IOException;

/**
 * An opened camera: preview on a surface, frames on request, torch.
 */
public interface CameraController {
    boolean isReady();

    void close();

    void startPreview(SurfaceView surfaceView) throws IOException;

    void stopPreview();

    /** Delivers the next frame to the callback. */
    void requestLiveData(LiveDataProcessingCallback callback);

    void switchFlashlight(boolean turnOn);
}
