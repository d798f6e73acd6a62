/*
 * Checks the back key in three states of the home screen: drawer open, a detail after a large
 * download, and a video player in landscape. Each test reaches its state through AppDriver and
 * then asserts on the fragment shown in the container. A back press that pops or replaces the
 * wrong fragment therefore shows up as a different type or a different instance.
 */
package com.app.spacenewstrishul;

import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;

import androidx.fragment.app.Fragment;

import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.download.DownloadDialogFragment;
import app.ui.fragment.ContentDetailFragment;
import app.ui.fragment.ContentListFragment;
import app.ui.fragment.PodcastDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    /** Back with the drawer open closes the drawer and leaves the screen as it was. */
    @Test
    public void backClosesTheDrawerFirst() {
        HomeActivity home = AppDriver.home();
        Fragment list = AppDriver.shown(home);
        AppDriver.click(home, R.id.imgToolBarMenu);
        // The drawer opens with an animation, so settle runs frames until it is fully open before
        // the assertion.
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(Gravity.START));
        home.onBackPressed();
        settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(Gravity.START));
        // assertSame, not instanceof: the same list instance must still be shown, not a recreated
        // one.
        assertSame(list, AppDriver.shown(home));
        assertFalse(home.isFinishing());
    }

    /** Back from a detail after a large picture's download goes home (no interstitial was loaded) and resets largeImage. */
    @Test
    public void backAfterLargeDownloadGoesHome() {
        HomeActivity home = AppDriver.home();
        ContentDetailFragment detail = (ContentDetailFragment) AppDriver.openItem(home, R.id.txtImgOfTheDay, 0);
        AppDriver.idle();
        shadowOf(home).clickMenuItem(R.id.action_download);
        AppDriver.idle();
        ((DownloadDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment")).buttonDownload.performClick();
        // The download runs in the background and sets largeImage when it finishes. The message
        // dialog it leaves open must be dismissed before back is pressed.
        AppDriver.idleUntil(() -> detail.largeImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogErrorOk).performClick();
        home.onBackPressed();
        assertTrue(AppDriver.shown(home) instanceof ContentListFragment);
        assertEquals("Image of the Day", AppDriver.toolbarTitle(home));
        assertFalse(detail.largeImage);
    }

    /** Back on a landscape player returns it to portrait and stays on the podcast; the next back goes home. */
    @Test
    public void backTurnsLandscapePlayerToPortrait() {
        HomeActivity home = AppDriver.home();
        PodcastDetailFragment podcast = (PodcastDetailFragment) AppDriver.openItem(home, R.id.txtNasaCastVideo, 0);
        AppDriver.idle();
        home.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // the manifest's lock, which Robolectric doesn't apply
        // The full-screen button switches to landscape. Starting from portrait makes the later
        // return to portrait observable.
        podcast.fullScreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        home.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
        // The first back only restores the orientation; the podcast detail must still be the same
        // instance.
        assertSame(podcast, AppDriver.shown(home));
        home.onBackPressed();
        assertTrue(AppDriver.shown(home) instanceof ContentListFragment);
    }

    /**
     * Advances 60 frames of 16 ms each, about 960 ms of animation time. Each frame draws the decor
     * view, so layout and the drawer animation move forward together.
     */
    private static void settle(HomeActivity home) {
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(new Canvas());
        }
    }
}
