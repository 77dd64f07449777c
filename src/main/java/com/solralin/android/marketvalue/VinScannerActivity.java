/*
 * Scans a barcode with the device camera and returns it to the calling activity. onCreate builds a
 * barcode detector and a camera source that feeds it. The camera starts only once the preview
 * surface exists and the CAMERA permission is granted, and it stops when the surface is destroyed.
 * A detection ends the activity with SUCCESS and the Barcode in the "barcode" extra. A missing
 * permission or a failed start ends it with CANCELED and a message in "errorMessage".
 */
package com.solralin.android.marketvalue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

public class VinScannerActivity extends Activity {
    private SurfaceView cameraPreview;
    /**
     * Holds this activity for use inside the anonymous callbacks, where this refers to the
     * callback.
     */
    private Context context;
    /**
     * Created in onCreate and released in onDestroy; the surface callbacks start and stop it in
     * between.
     */
    private CameraSource cameraSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vin_scanner);

        context = this;

        cameraPreview = findViewById(R.id.camera_preview);

        createCameraSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the camera source also releases its barcode detector.
        cameraSource.release();
    }

    private void createCameraSource() {
        final BarcodeDetector detector = new BarcodeDetector.Builder(this).build();
        // The detector uses default builder settings; the camera source asks for a 1600 by 1024
        // preview, and the camera picks the closest size it supports.
        cameraSource = new CameraSource.Builder(this, detector)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1600, 1024).build();

        cameraPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // If permission to access the phone's camera has been granted, then start scanning.
                // Otherwise, return an error message to the calling activity.
                String errorMessage = "";
                // The permission is only checked here, not requested; without it the activity
                // returns CANCELED at once.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Starting needs a created surface, which is why it happens in this
                        // callback rather than in onCreate.
                        cameraSource.start(cameraPreview.getHolder());
                    } catch (Exception ex) {
                        errorMessage = context.getString(R.string.error_camera_access) + " " + ex.getMessage();
                        Log.e("barcodeScan", String.valueOf(ex.getMessage()));
                    }
                } else {
                    errorMessage = context.getString(R.string.error_camera_access_required);
                }

                // An empty message means the camera started, so the activity stays open.
                if (!errorMessage.isEmpty()) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("errorMessage", errorMessage);
                    setResult(CommonStatusCodes.CANCELED, resultIntent);
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.d("VInScannerActivity", "surfaceChanged event");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // When the preview surface goes away, stop the camera.
                if (cameraSource != null) {
                    cameraSource.stop();
                }
                Log.d("VInScannerActivity", "surfaceDestroyed event");
            }
        });

       detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() { }

           @Override
           public void receiveDetections(Detector.Detections<Barcode> detections) {
               // When barcode is detected, then it is sent back to the calling activity and
               // scanning is stopped.
               final SparseArray<Barcode> barcodes = detections.getDetectedItems();

               if (barcodes.size() > 0) {
                   Intent resultIntent = new Intent();
                   // valueAt(0) takes the first entry in the SparseArray's key order; any other
                   // barcodes in the same frame are dropped.
                   resultIntent.putExtra("barcode", barcodes.valueAt(0));
                   setResult(CommonStatusCodes.SUCCESS, resultIntent);
                   finish();
               }
           }
       });
    }
}
