// Stand-in for CAMView's eu.livotov.labs.android.camview.CameraLiveView (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import eu.livotov.labs.android.camview.camera.CameraController;
import eu.livotov.labs.android.camview.camera.CameraDelayedOperationResult;
import eu.livotov.labs.android.camview.camera.CameraInfo;
import eu.livotov.labs.android.camview.camera.CameraManager;

/**
 * Shows a camera's preview on a SurfaceView and tells its listener when the camera starts, stops
 * or fails.
 */
public class CameraLiveView extends FrameLayout implements SurfaceHolder.Callback {
    private CameraController camera;
    private SurfaceView surfaceView;
    private final AtomicBoolean holderReady = new AtomicBoolean(false);
    private CameraLiveViewEventsListener cameraLiveViewEventsListener;

    public CameraLiveView(Context context) {
        super(context);
        initUI();
    }

    public CameraLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public CameraLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public CameraLiveViewEventsListener getCameraLiveViewEventsListener() {
        return cameraLiveViewEventsListener;
    }

    public void setCameraLiveViewEventsListener(CameraLiveViewEventsListener listener) {
        this.cameraLiveViewEventsListener = listener;
    }

    /** Opens the camera (the default one for null) and shows it once it is open. */
    public void startCamera(CameraInfo camInfo) {
        CameraInfo finalCamera = camInfo != null ? camInfo : CameraManager.findDefaultCamera(getContext());
        if (finalCamera == null) {
            throw new RuntimeException("Cannot find any camera on device");
        }
        CameraManager.open(finalCamera, new CameraDelayedOperationResult() {
            @Override
            public void onOperationCompleted(CameraController controller) {
                try {
                    setCamera(controller);
                    if (cameraLiveViewEventsListener != null) {
                        cameraLiveViewEventsListener.onCameraStarted(CameraLiveView.this);
                    }
                } catch (IOException e) {
                    Log.e(CameraLiveView.class.getSimpleName(), e.getMessage(), e);
                    if (cameraLiveViewEventsListener != null) {
                        cameraLiveViewEventsListener.onCameraError(e);
                    }
                }
            }

            @Override
            public void onOperationFailed(Throwable e, int cameraErrorCode) {
                Log.e(CameraLiveView.class.getSimpleName(), e != null ? e.getMessage() : "n/a");
                if (cameraLiveViewEventsListener != null) {
                    cameraLiveViewEventsListener.onCameraError(e != null ? e : new RuntimeException("Camera system error " + cameraErrorCode));
                }
            }
        });
    }

    public void stopCamera() {
        try {
            if (cameraLiveViewEventsListener != null) {
                cameraLiveViewEventsListener.onCameraStopped(this);
            }
            setCamera(null);
        } catch (IOException ignored) {
        }
    }

    /**
     * Shows an open camera, or closes the current one for null. (Protected in CAMView; public
     * here because the app's scanner screen calls it.)
     */
    public void setCamera(CameraController camera) throws IOException {
        if (camera == null) {
            if (this.camera != null) {
                this.camera.close();
                this.camera = null;
            }
        } else if (!camera.isReady()) {
            throw new IllegalArgumentException("Camera is not ready, please provide only initialized camera objects here !");
        } else {
            this.camera = camera;
            if (holderReady.get()) {
                camera.startPreview(surfaceView);
            }
        }
    }

    public CameraController getController() {
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        holderReady.set(true);
        if (camera != null) {
            try {
                camera.startPreview(surfaceView);
            } catch (IOException e) {
                Log.e(CameraLiveView.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.stopPreview();
            try {
                camera.startPreview(surfaceView);
            } catch (IOException e) {
                Log.e(CameraLiveView.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        holderReady.set(false);
    }

    public interface CameraLiveViewEventsListener {
        void onCameraStarted(CameraLiveView camera);

        void onCameraStopped(CameraLiveView camera);

        void onCameraError(Throwable err);
    }
}
