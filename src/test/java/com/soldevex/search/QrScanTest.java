/*
 * Tests the QR scanner under Robolectric, with camera permission granted and one back camera
 * registered in setUp. startScanner goes from the launcher's tab page to the search screen, checks
 * that the screen forwards to QrEntryActivity only once, and builds that activity. One test draws
 * a generated QR code into a camera preview frame and expects a VIEW intent for the encoded URL.
 * The other returns a blank PNG from a content URI and expects the not_qr toast.
 */
package com.soldevex.search;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.QrEntryActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.preference.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private Application app;

    @Before
    public void setUp() {
        app = AppHarness.reset();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // ShadowCamera knows no cameras until one is added; this registers a back-facing camera as
        // id 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /**
     * The tab page's QR button (launcher in mode first_tab) opens the search screen with qr=true,
     * which starts the scanner.
     */
    private QrEntryActivity startScanner() {
        AppPreferences.from(app).edit().putString("launcher_start_action", "first_tab").commit();
        // With launcher_start_action set to first_tab, the launcher shows the tab page whose QR
        // button starts SearchActivity, and that intent is then built and set up by hand.
        AppHarness.openFromLauncher().findViewById(R.id.btn_qr).performClick();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, AppHarness.nextStarted()).setup();
        Intent intent = AppHarness.nextStarted();
        assertEquals(QrEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.soldevex.QR", intent.getAction());
        // the search screen rebuilt (e.g. on a rotation) does not scan again
        search.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        return Robolectric.buildActivity(QrEntryActivity.class, intent).setup().get();
    }

    @Test
    public void scannedUrlOpens() throws Exception {
        QrEntryActivity scanner = startScanner();
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's surface holder reports no surface by itself, so its callbacks are called
        // here; the scanner's private camera field is then read to reach the preview callback.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scanner, "camera");

        // The default preview is 640x480 NV21: luminance plane first, then the colour plane.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Filling every byte with 255 makes the luminance plane white.
        Arrays.fill(frame, (byte) 255);
        BitMatrix qr = new QRCodeWriter().encode("https://example.com/qr", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Dark modules are written as 0 into the luminance plane only. The offsets centre
                // the 300x300 code in the 640x480 frame: (640-300)/2 = 170 across and (480-300)/2
                // = 90 down.
                if (qr.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The result is not handled at once, so poll until the scanner finishes.
        AppHarness.waitFor(scanner::isFinishing);

        Intent opened = AppHarness.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/qr", opened.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void pickedImageWithoutQrShowsNotQr() throws Exception {
        QrEntryActivity scanner = startScanner();
        ShadowActivity shadow = shadowOf(scanner);
        shadow.clickMenuItem(R.id.menu_file);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A new TYPE_INT_RGB image is all black and holds no QR code; its PNG bytes are served
        // through a registered content URI.
        BufferedImage blank = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(blank, "png", png);
        final byte[] bytes = png.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/1");
        shadowOf(scanner.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // Returning the URI as a successful pick makes the scanner read and decode the image, and
        // the scanner stays open after the toast.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(app.getString(R.string.not_qr), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }
}
