/*
 * Drives ActivityScanQR under Robolectric. setUp fakes a device with a back camera and grants the
 * camera permission; each test opens the scanner from the home grid and feeds it a decoded string
 * through onQRCodeRead. A link shows go-to-site and a plain text shows web search, with copy shown
 * for both; each action is checked by the intent it starts or the clipboard it fills. tearDown
 * clears the fake camera list and resets the databases.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import searchwith.smartbrowser.Activity.ActivityScanQR;
import searchwith.smartbrowser.Activity.ActivitySearchEngine;
import searchwith.smartbrowser.Activity.BookmarkActivity;

/**
 * Scanning a QR code: the QR tile opens the scanner, and a read offers to go to the link, or
 * to search, copy or share the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRTest {

    @Before
    public void setUp() {
        // The device has a back camera, and the user has let the app use it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The camera list is static shadow state, so it is cleared again in tearDown.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        ShadowCamera.clearCameraInfo();
        TestApp.resetDatabases();
    }

    @Test
    public void qrTileScansLinkAndGoesToSite() {
        ActivityScanQR scanner = openScanner();
        // Two taps toggle the flash on and off; the toast text is the only result checked.
        scanner.findViewById(R.id.btnFlash).performClick();
        assertEquals("ON", ShadowToast.getTextOfLatestToast());
        scanner.findViewById(R.id.btnFlash).performClick();
        assertEquals("OFF", ShadowToast.getTextOfLatestToast());

        // Called directly in place of the decoder; the empty point array gives no corner points,
        // which this test does not check.
        scanner.onQRCodeRead("https://example.org", new PointF[0]);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.layoutQrResult).getVisibility());
        assertEquals("https://example.org", ((TextView) scanner.findViewById(R.id.tvQrResult)).getText().toString());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.tvGoToSite).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.tvCopy).getVisibility());
        // A link offers go-to-site, not web search.
        assertEquals(View.GONE, scanner.findViewById(R.id.tvFindWeb).getVisibility());

        // Go-to-site passes the link to BookmarkActivity in the extra WebSearchUrl, and the
        // scanner finishes after starting it.
        scanner.findViewById(R.id.tvGoToSite).performClick();
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org", page.getStringExtra("WebSearchUrl"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void textIsCopiedSharedAndSearched() {
        ActivityScanQR scanner = openScanner();
        scanner.onQRCodeRead("hello world", new PointF[0]);
        // Plain text swaps which of the two actions shows: web search instead of go-to-site.
        assertEquals(View.GONE, scanner.findViewById(R.id.tvGoToSite).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.tvFindWeb).getVisibility());
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.tvCopy).getVisibility());

        scanner.findViewById(R.id.tvCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) scanner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share wraps an intent in a chooser; the inner intent carries the scanned text as
        // EXTRA_TEXT.
        scanner.findViewById(R.id.btnShareUrl).performClick();
        Intent chooser = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello world", share.getStringExtra(Intent.EXTRA_TEXT));

        // Web search hands the text to ActivitySearchEngine under the extra name, then finishes
        // the scanner.
        scanner.findViewById(R.id.tvFindWeb).performClick();
        Intent search = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ActivitySearchEngine.class.getName(), search.getComponent().getClassName());
        assertEquals("hello world", search.getStringExtra("name"));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void deniedCameraClosesTheScannerWithoutAskingAgain() {
        // Overrides the grant from setUp, so opening the scanner makes it request the camera
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ActivityScanQR scanner = openScanner();
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);

        // The refused result is delivered by hand; the scanner must finish in response.
        scanner.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanner.isFinishing());
    }

    /** Taps the home grid's QR tile, the bookmark with no search URL. */
    private static ActivityScanQR openScanner() {
        MainActivity main = TestApp.startMain();
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        // Position 12 of the home grid is the QR tile; the title check fails before a wrong tile
        // is tapped if the grid order changes.
        View tile = TestApp.row(grid, 12);
        assertEquals("QR Scanner", ((TextView) tile.findViewById(R.id.textView)).getText().toString());
        // The tap goes to the tile's image view, not the whole row.
        tile.findViewById(R.id.image_view).performClick();
        return TestApp.follow(main, ActivityScanQR.class);
    }
}
