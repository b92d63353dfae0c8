/*
 * Runs a live camera scanner and hands the first decoded text back to its caller. The camera is
 * started in onResume with a freshly built decoder config and detached again in onPause, so it is
 * held only while the screen is in front. toggleFlash flips the torch through the legacy camera
 * controller and keeps the flashOn flag and the button icon in step. A back press returns
 * RESULT_CANCELED.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.allanor.customer.R;

import app.listeners2.QrScannerImageSizer;

import scanner.BarcodeReaderConfig;

import eu.livotov.labs.android.camview.camera.CameraController;
import eu.livotov.labs.android.camview.camera.CameraInfo;
import eu.livotov.labs.android.camview.camera.CameraManager;

import eu.livotov.labs.android.camview.CameraLiveView;
import eu.livotov.labs.android.camview.ScannerLiveView;

import java.io.IOException;

import eu.livotov.labs.android.camview.camera.v1.DefaultCameraV1Controller;

/**
 * Scanner screen. The first decoded text is returned to the caller with RESULT_OK as the String
 * "ScannedCode_QR_Code", and the screen finishes.
 */
public class QRCodeScannerActivity extends BaseSessionActivity {

    public ScannerLiveView scannerView;
    public View scannerBar;
    /**
     * Code sent back with a scan; it equals RESULT_OK, which callers test for.
     */
    public static final int resultCode = RESULT_OK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcodescanner);

        scannerView = findViewById(R.id.camview);
        scannerBar = findViewById(R.id.scanner_bar);
        final ImageView scannerBarImageView = (ImageView) findViewById(R.id.iv_scanner_bar);

        // Frames are decoded with a 1 ms throttle and no on-screen HUD.
        scannerView.setDecodeThrottleMillis(1);
        scannerView.setHudVisible(false);

        // The listener sizes the scanner bar image before it is drawn.
        scannerBarImageView.getViewTreeObserver().addOnPreDrawListener(

                new QrScannerImageSizer(this, scannerBarImageView));

        scannerView.setScannerViewEventListener(new ScannerLiveView.ScannerViewEventListener() {
            @Override
            public void onScannerStarted(ScannerLiveView scanner) {

            }

            @Override
            public void onScannerStopped(ScannerLiveView scanner) {

            }

            @Override
            public void onScannerError(Throwable err) {
                Toast.makeText(QRCodeScannerActivity.this, "Scanner Error: " + err.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeScanned(String data) {
                // The launching Intent is reused as the result. Any scanned text is returned; the
                // caller checks that it is a wallet code.
                Intent intent = getIntent();
                intent.putExtra("ScannedCode_QR_Code", data);
                // Because the screen finishes right after setResult, only the first decoded text
                // is returned.
                setResult(resultCode, intent);
                finish();
            }
        });

    }

    @Override
    public void onPause() {
        CameraLiveView cameraView = scannerView.getCamera();
        try {
            CameraLiveView.CameraLiveViewEventsListener previewCallback = cameraView.getCameraLiveViewEventsListener();
            // The camera is detached before super.onPause so it is not held while paused. An
            // IOException here is ignored and pausing continues.
            cameraView.setCamera(null);
        } catch (IOException e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new decoder config is built on every resume, because the camera was detached in
        // onPause.
        final BarcodeReaderConfig config = new BarcodeReaderConfig();
        config.scanAreaFraction = 1.0;

        scannerView.setDecoder(config);

        ScannerLiveView view = scannerView;
        // The remembered last decoded value is cleared before the camera restarts.
        view.lastDataDecoded = null;
        CameraInfo cameraDescriptor = CameraManager.findDefaultCamera(view.getContext());
        if (cameraDescriptor == null) {
            // With no camera the screen fails with an unchecked exception instead of returning a
            // result.
            throw new RuntimeException("Cannot find any camera on device");
        }
        CameraLiveView cameraView = view.getCamera();
        // Opening the camera is started by the camera view itself
        cameraView.startCamera(cameraDescriptor);
    }

    public boolean flashOn;

    public void toggleFlash(final View v) {

        CameraController contoller = scannerView.getCamera().getController();
        // Assumes the live controller is a DefaultCameraV1Controller, which matches the one
        // opened in onResume.
        DefaultCameraV1Controller legacyController = (DefaultCameraV1Controller) contoller;
        // If the controller is absent or not ready, the flag and icon stay as they are.
        if (legacyController == null || !legacyController.isReady()) {
            return;
        }
        // The flag flips first, and the same new value drives the torch.
        boolean torchOn = flashOn = !flashOn;
        // The controller leaves the flash alone when the device reports no flash modes.
        legacyController.switchFlashlight(torchOn);
        ((FloatingActionButton) v).setImageResource(!flashOn ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp);

    }

    @Override
    public void onBackPressed() {
        // A back press reports RESULT_CANCELED with no data, so callers see no scanned code.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
