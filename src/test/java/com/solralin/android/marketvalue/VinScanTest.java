/*
 * Drives the search filter's VIN-scan button under Robolectric, with the filter opened for a
 * signed-in user by TestSupport. The filter starts the scanner for a result, and the test hands
 * results back to the filter with receiveResult, so the decoding and the alerts can be checked
 * without a camera. One test covers a good scan: the VIN field, the decode and the fields it
 * fills. The other covers a refused camera permission, a scanner that finds no camera, and backing
 * out with no data. Each alert is read and dismissed through TestSupport.alert, so every later
 * wait is for a new dialog.
 */
package com.solralin.android.marketvalue;

import static com.solralin.android.marketvalue.SearchFilterTest.*;
import static com.solralin.android.marketvalue.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 10: the search filter's VIN scan (VinScannerActivity) and what the filter does with its result. */
@RunWith(RobolectricTestRunner.class)
public class VinScanTest {

    @Test
    public void aScannedVinIsFilledInAndDecoded() {
        // The permission is granted before the filter opens, so the scan button starts the scanner
        // directly. Without it, the filter first sends a permission request (code 9002), as the
        // next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SearchFilterActivity filter = openSearchFilter();
        click(filter, R.id.search_type_vin_scan);
        ShadowActivity.IntentForResult scan = shadowOf(filter).getNextStartedActivityForResult();
        assertEquals(9001, scan.requestCode);
        assertEquals(VinScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Opening the scanner only shows that it starts and has a surface preview; it is not
        // driven further here.
        VinScannerActivity scanner = open(VinScannerActivity.class, scan.intent);
        assertTrue(scanner.findViewById(R.id.camera_preview) instanceof SurfaceView);
        assertFalse(scanner.isFinishing());

        Barcode barcode = new Barcode();
        barcode.displayValue = "I2T1BURHF2GC482913";   // 18 characters led by I: the I is dropped
        // The filter gets the Barcode through its result callback, in the "barcode" extra, just as
        // the scanner would return it.
        shadowOf(filter).receiveResult(scan.intent, CommonStatusCodes.SUCCESS, new Intent().putExtra("barcode", barcode));
        assertEquals("2T1BURHF2GC482913", text(filter, R.id.vin_number));
        // The model row shows up only after the decode reply reaches the main looper, so the test
        // waits for it before checking the year, make and model base.
        waitFor(() -> selectedRows(filter, R.id.rv_model).contains("LE"));
        assertEquals("2016", text(filter, R.id.et_year_from));
        assertEquals("TOYOTA", text(filter, R.id.auto_tv_make));
        assertEquals("Corolla", text(filter, R.id.auto_tv_model_base));
    }

    @Test
    public void aFailedScanSaysWhy() {
        SearchFilterActivity filter = openSearchFilter();
        // Without the camera permission the filter asks for it first, and a refusal is told.
        click(filter, R.id.search_type_vin_scan);
        assertEquals(9002, shadowOf(filter).getNextStartedActivityForResult().requestCode);   // the permission request
        // The callback is called directly, as if the user had refused the permission dialog.
        filter.onRequestPermissionsResult(9002, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Camera access is needed to take pictures and scan VINs.", alert());

        // Granted, the scanner opens; with no camera here it returns CANCELED and its error text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        filter.onRequestPermissionsResult(9002, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent scan = shadowOf(filter).getNextStartedActivityForResult().intent;
        VinScannerActivity scanner = open(VinScannerActivity.class, scan);
        SurfaceView preview = scanner.findViewById(R.id.camera_preview);
        // The fake surface holder never creates a surface by itself, so each registered callback
        // is fired by hand. That is when the scanner tries the camera and finishes.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertTrue(scanner.isFinishing());
        assertEquals(CommonStatusCodes.CANCELED, shadowOf(scanner).getResultCode());
        // The scanner's own result code and intent are passed back to the filter, which is how the
        // camera error text reaches the alert.
        shadowOf(filter).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertTrue(alert().startsWith("This feature is not supported on this device. The camera could not be opened."));

        // Back out of the scanner: RESULT_CANCELED (0, the same as SUCCESS) and no data.
        shadowOf(filter).receiveResult(scan, Activity.RESULT_CANCELED, null);
        // Unlike the camera failure, this reply carries no intent at all, and the filter answers
        // it with the no-barcode message.
        assertEquals("No barcode was found.", alert());
    }
}
