// Stand-in for CAMView's eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview.camera.v1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import eu.livotov.labs.android.camview.camera.CameraController;
import eu.livotov.labs.android.camview.camera.CameraDelayedOperationResult;
import eu.livotov.labs.android.camview.camera.CameraInfo;
import eu.livotov.labs.android.camview.camera.LiveDataProcessingCallback;

/**
 * A camera whose picture is an image file (CameraInfo.getCameraId() is its path): opening decodes
 * the file, the preview shows it, and every requestLiveData delivers it again as an NV21 frame,
 * about ten frames a second, the way the hardware camera delivers preview frames.
 */
public class DefaultCameraV1Controller implements CameraController {
    public static final long FRAME_INTERVAL_MS = 100;
    public static final int MAX_SIDE = 1280;

    private final CameraInfo camera;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private HandlerThread frameThread;
    private Handler frameHandler;
    private volatile boolean open;
    private volatile boolean previewing;
    private Bitmap bitmap;
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;
    private boolean torchOn;

    /** Opens the camera in the background; the callback learns the result on the main thread. */
    public DefaultCameraV1Controller(CameraInfo camera, final CameraDelayedOperationResult callback) {
        this.camera = camera;
        frameThread = new HandlerThread("camview-frames");
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
        frameHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    openImage();
                    open = true;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onOperationCompleted(DefaultCameraV1Controller.this);
                            }
                        }
                    });
                } catch (final Throwable error) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onOperationFailed(error, -1);
                            }
                        }
                    });
                }
            }
        });
    }

    private void openImage() throws IOException {
        String path = camera.getCameraId();
        // read as bytes: decoding from a file descriptor needs reflective access the test JVM lacks
        byte[] image = new java.io.File(path).isFile() ? java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()) : new byte[0];
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("No camera image at " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        if (decoded == null) {
            throw new IOException("Cannot read the camera image " + path);
        }
        bitmap = decoded;
        // NV21 needs even sides; an odd last row or column is left out
        frameWidth = decoded.getWidth() & ~1;
        frameHeight = decoded.getHeight() & ~1;
        frame = toNv21(decoded, frameWidth, frameHeight);
    }

    /** Luminance plane (BT.601) followed by a neutral chroma plane. */
    static byte[] toNv21(Bitmap bitmap, int width, int height) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
            nv21[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        }
        for (int i = pixels.length; i < nv21.length; i++) {
            nv21[i] = (byte) 128;
        }
        return nv21;
    }

    @Override
    public boolean isReady() {
        return open;
    }

    @Override
    public void close() {
        open = false;
        previewing = false;
        if (frameThread != null) {
            frameThread.quitSafely();
            frameThread = null;
        }
    }

    @Override
    public void startPreview(SurfaceView surfaceView) throws IOException {
        if (!open) {
            throw new IOException("Camera is not open");
        }
        previewing = true;
        SurfaceHolder holder = surfaceView.getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            float scale = Math.min(canvas.getWidth() / (float) bitmap.getWidth(), canvas.getHeight() / (float) bitmap.getHeight());
            int w = Math.round(bitmap.getWidth() * scale), h = Math.round(bitmap.getHeight() * scale);
            int left = (canvas.getWidth() - w) / 2, top = (canvas.getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void stopPreview() {
        previewing = false;
    }

    @Override
    public void requestLiveData(final LiveDataProcessingCallback callback) {
        if (!open || callback == null || frameHandler == null) {
            return;
        }
        frameHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!open) {
                    return;
                }
                final Object result = callback.onProcessCameraFrame(frame.clone(), frameWidth, frameHeight);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (open) {
                            callback.onReceiveProcessedCameraFrame(result);
                        }
                    }
                });
            }
        }, FRAME_INTERVAL_MS);
    }

    /** An image has no torch: the requested state is only recorded. */
    @Override
    public void switchFlashlight(boolean turnOn) {
        if (!open) {
            throw new IllegalAccessError("Camera is closed. Cannot toggle flash on non open camera.");
        }
        torchOn = turnOn;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public boolean isPreviewing() {
        return previewing;
    }
}
