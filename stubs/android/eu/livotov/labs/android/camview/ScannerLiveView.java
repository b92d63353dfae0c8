// Stand-in for CAMView's eu.livotov.labs.android.camview.ScannerLiveView (eu.livotov.labs:camview 2.0.1): the registry does not serve it.
package eu.livotov.labs.android.camview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import eu.livotov.labs.android.camview.camera.CameraController;
import eu.livotov.labs.android.camview.camera.CameraInfo;
import eu.livotov.labs.android.camview.camera.CameraManager;
import eu.livotov.labs.android.camview.camera.LiveDataProcessingCallback;
import eu.livotov.labs.android.camview.scanner.decoder.BarcodeDecoder;

/**
 * A camera preview that hands the frames to a BarcodeDecoder and reports each newly decoded code to
 * its ScannerViewEventListener. The same code is reported again only after
 * sameCodeRescanProtectionTime.
 */
public class ScannerLiveView extends FrameLayout implements LiveDataProcessingCallback, CameraLiveView.CameraLiveViewEventsListener {
    public static final long DEFAULT_SAMECODE_RESCAN_PROTECTION_TIME_MS = 5000;
    public static final long DEFAULT_DECODE_THROTTLE_MS = 300;

    protected CameraLiveView camera;
    protected ImageView hud;
    protected ScannerViewEventListener scannerViewEventListener;
    protected BarcodeDecoder decoder;

    /** The last code reported (private in CAMView; the app's scanner screen clears it). */
    public volatile String lastDataDecoded;
    private volatile long lastDataDecodedTimestamp;
    private volatile long decodeThrottleMillis = DEFAULT_DECODE_THROTTLE_MS;
    private volatile long sameCodeRescanProtectionTime = DEFAULT_SAMECODE_RESCAN_PROTECTION_TIME_MS;
    private CameraController controller;
    private long lastTimeFrameProcessed;

    public ScannerLiveView(Context context) {
        super(context);
        initUI();
    }

    public ScannerLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public ScannerLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    protected void initUI() {
        camera = new CameraLiveView(getContext());
        addView(camera, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hud = new ImageView(getContext());
        addView(hud, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        camera.setCameraLiveViewEventsListener(this);
    }

    public BarcodeDecoder getDecoder() {
        return decoder;
    }

    public void setDecoder(BarcodeDecoder decoder) {
        this.decoder = decoder;
    }

    public void startScanner() {
        startScanner(null);
    }

    public void startScanner(CameraInfo camInfo) {
        lastDataDecoded = null;
        CameraInfo finalCamera = camInfo != null ? camInfo : CameraManager.findDefaultCamera(getContext());
        if (finalCamera == null) {
            throw new RuntimeException("Cannot find any camera on device");
        }
        camera.startCamera(finalCamera);
    }

    public void stopScanner() {
        camera.stopCamera();
    }

    public long getSameCodeRescanProtectionTime() {
        return sameCodeRescanProtectionTime;
    }

    public void setSameCodeRescanProtectionTime(long sameCodeRescanProtectionTime) {
        this.sameCodeRescanProtectionTime = sameCodeRescanProtectionTime;
    }

    public long getDecodeThrottleMillis() {
        return decodeThrottleMillis;
    }

    public void setDecodeThrottleMillis(long throttle) {
        this.decodeThrottleMillis = throttle;
    }

    public CameraLiveView getCamera() {
        return camera;
    }

    public ScannerViewEventListener getScannerViewEventListener() {
        return scannerViewEventListener;
    }

    public void setScannerViewEventListener(ScannerViewEventListener scannerViewEventListener) {
        this.scannerViewEventListener = scannerViewEventListener;
    }

    public void setHudImageResource(int res) {
        hud.setBackgroundResource(res);
        setHudVisible(res != 0);
    }

    public void setHudVisible(boolean visible) {
        hud.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    private void resumeGrabbing() {
        if (controller != null) {
            controller.requestLiveData(this);
        }
    }

    protected void notifyBarcodeRead(String data) {
        if (scannerViewEventListener != null && !TextUtils.isEmpty(data)) {
            scannerViewEventListener.onCodeScanned(data);
        }
    }

    @Override
    public Object onProcessCameraFrame(byte[] data, int width, int height) {
        if (decoder != null && System.currentTimeMillis() - lastTimeFrameProcessed > decodeThrottleMillis) {
            Object result = decoder.decode(data, width, height);
            lastTimeFrameProcessed = System.currentTimeMillis();
            return result;
        }
        return null;
    }

    @Override
    public void onReceiveProcessedCameraFrame(Object object) {
        String data = object != null ? object.toString() : null;
        if (!TextUtils.isEmpty(data)) {
            long now = System.currentTimeMillis();
            if (TextUtils.isEmpty(lastDataDecoded) || !lastDataDecoded.equalsIgnoreCase(data)
                    || now - lastDataDecodedTimestamp > sameCodeRescanProtectionTime) {
                lastDataDecoded = data;
                lastDataDecodedTimestamp = now;
                notifyBarcodeRead(data);
            }
        }
        resumeGrabbing();
    }

    @Override
    public void onCameraStarted(CameraLiveView camera) {
        controller = camera.getController();
        resumeGrabbing();
        if (scannerViewEventListener != null) {
            scannerViewEventListener.onScannerStarted(this);
        }
    }

    @Override
    public void onCameraStopped(CameraLiveView camera) {
        controller = null;
        if (scannerViewEventListener != null) {
            scannerViewEventListener.onScannerStopped(this);
        }
    }

    @Override
    public void onCameraError(Throwable err) {
        if (scannerViewEventListener != null) {
            scannerViewEventListener.onScannerError(err);
        }
    }

    public interface ScannerViewEventListener {
        void onScannerStarted(ScannerLiveView scanner);

        void onScannerStopped(ScannerLiveView scanner);

        void onScannerError(Throwable err);

        void onCodeScanned(String data);
    }
}
