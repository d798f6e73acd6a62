/*
 * Tests DownloadDialogFragment opened from an Image of the Day detail: one successful save, three
 * ways a download can fail, and the static formatFileSize helper. Downloads run in the background.
 * The tests therefore wait with AppDriver.idleUntil, either for a file to appear or for the toast
 * count to rise, instead of idling a fixed amount. openDownload takes every dialog through the
 * same path: open an item, tap the download menu item, then look the dialog up by its tag.
 */
package com.app.spacenewstrishul;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;


import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.download.DownloadDialogFragment;

import static app.download.DownloadDialogFragment.formatFileSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {

    /**
     * The single message shown for no connection, for a file the server lacks, and for an address
     * with no scheme.
     */
    private static final String NETWORK_ERROR = "No internet connection. Please check your network and try again.";

    /** Downloading a picture from its detail shows title and size, progresses, saves a .jpg, confirms and counts it. */
    @Test
    public void downloadSavesPicture() {
        HomeActivity home = AppDriver.home();
        DownloadDialogFragment dialog = openDownload(home, 0);
        assertEquals("Orion Nebula in Infrared", AppDriver.text(dialog.rootView, R.id.txtTitleImgOfTheDayDetailPagerAdapterWallpaper));
        assertEquals("Image size:", AppDriver.text(dialog.rootView, R.id.txtImgSizeTitle));
        // The saved name ends in the byte size, 3200000. formatFileSize in SI units shows that as
        // 3.2 MB, so 3200000 / 1000000 gives one decimal.
        assertEquals("3.2 MB", AppDriver.text(dialog.rootView, R.id.txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper));

        dialog.buttonDownload.performClick();
        // The expected name is the title in lower case, an underscore, the byte size and .jpg,
        // inside the Space News folder of the app's files directory.
        AppDriver.idleUntil(new File(home.getFilesDir(), "Space News/orion nebula in infrared_3200000.jpg")::exists);
        assertEquals("Image saved successfully", AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtAlertDialogErrorMessage));
        assertEquals(View.GONE, dialog.buttonDownload.getVisibility());
        // Progress above zero shows the bar moved during the transfer and was not only reset at
        // the end.
        assertTrue(dialog.imageDownloadFragment.progressBar.getProgress() > 0);
        assertEquals("1", AppDriver.text(home.drawerLayout, R.id.txtNoOfDownloads));
    }

    /** With no network the download button only toasts; a picture missing on the server, or an address with no scheme, toasts the network error and saves nothing. */
    @Test
    public void failedDownloadsSaveNothing() {
        HomeActivity home = AppDriver.home();
        DownloadDialogFragment dialog = openDownload(home, 1);
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The real NetworkInfo is kept so it can be restored later. With null, the app sees no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dialog.buttonDownload.performClick();
        AppDriver.idle();
        assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
        // The button stays visible, so the same dialog can be used to retry.
        assertEquals(View.VISIBLE, dialog.buttonDownload.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        dialog.buttonDownload.performClick();
        // No file appears on a failure, so the test waits until the second toast is shown, which
        // marks the end of the background attempt.
        AppDriver.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());

        dialog = openDownload(home, 1);
        // The path matches a file that exists under the test data, so only the missing scheme
        // makes this download fail.
        dialog.imageInfo.imageUrl = "www.nasa.gov/sites/default/files/thumbnails/image/artemis_sls_launch.jpg";
        dialog.buttonDownload.performClick();
        AppDriver.idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(NETWORK_ERROR, ShadowToast.getTextOfLatestToast());
        // list() would return null if the folder did not exist, so the folder must exist, and it
        // must be empty after all three failures.
        assertEquals(0, new File(home.getFilesDir(), "Space News").list().length);
    }

    /** formatFileSize gives bytes below one unit, then one decimal in SI (1000, kB) or binary (1024, KiB) units. */
    @Test
    public void formatFileSizeUnits() {
        assertEquals("0 B", formatFileSize(0, true));
        assertEquals("999 B", formatFileSize(999, true));
        assertEquals("1.0 kB", formatFileSize(1000, true));
        assertEquals("1000 B", formatFileSize(1000, false));
        // 1000 stays in bytes in binary mode because it is below 1024.
        assertEquals("1.0 KiB", formatFileSize(1024, false));
        assertEquals("1.5 kB", formatFileSize(1500, true));
        assertEquals("1.0 MB", formatFileSize(1_000_000, true));
        // In binary units, 1000000 / 1024 = 976.5625, which rounds to 976.6 KiB.
        assertEquals("976.6 KiB", formatFileSize(1_000_000, false));
        assertEquals("1.0 MiB", formatFileSize(1_048_576, false));
        assertEquals("1.0 GB", formatFileSize(1_000_000_000L, true));
    }

    /**
     * Opens the item at that position in Image of the Day, taps download, and returns the dialog
     * found under its tag.
     */
    private static DownloadDialogFragment openDownload(HomeActivity home, int position) {
        AppDriver.openItem(home, R.id.txtImgOfTheDay, position);
        AppDriver.idle();
        shadowOf(home).clickMenuItem(R.id.action_download);
        AppDriver.idle();
        return (DownloadDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
    }
}
