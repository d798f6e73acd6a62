/*
 * Opens the first item of the NASACast audio and video lists, each as a PodcastDetailFragment, and
 * works its controls. The audio test reads the fragment's player, buttons and error layout
 * directly, then steps the main looper until playback fails, and checks that the player field is
 * cleared. The video test clicks menu entries through Robolectric's activity shadow. It then reads
 * the toast, the menu icon, the share chooser, the download dialog, the saved file and the drawer
 * counters, and finally the web page opened for the full story.
 */
package com.app.spacenewstrishul;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.download.DownloadDialogFragment;
import app.ui.fragment.PodcastDetailFragment;
import app.ui.fragment.WebPageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PodcastDetailTest {

    /** A NASACast audio item prepares the player on its enclosure; pause and play drive it; media it can't play shows the error layout. */
    @Test
    public void audioDetailPlaysItsEnclosure() {
        HomeActivity home = AppDriver.home();
        // Index 0 opens the first row of the audio list.
        PodcastDetailFragment podcast = (PodcastDetailFragment) AppDriver.openItem(home, R.id.txtNasaCastAudio, 0);
        assertEquals("NASACast Audio", AppDriver.toolbarTitle(home));
        assertEquals("Moon to Mars Episode 12", AppDriver.text(podcast.getView(), R.id.txtImageOfTheDayDetailInflateViewPagerTitle));
        // The full screen button stays hidden for audio.
        assertEquals(View.GONE, podcast.fullScreenButton.getVisibility());
        assertEquals(Uri.parse("http://www.nasa.gov/sites/default/files/atoms/audio/tb_moon_to_mars_episode.mp3"),
                podcast.player.getCurrentMediaItem().playbackProperties.uri);
        // Right after opening, the player holds the enclosure as its media item and has
        // playWhenReady set, but it is still buffering.
        assertEquals(Player.STATE_BUFFERING, podcast.player.getPlaybackState());
        assertTrue(podcast.player.getPlayWhenReady());
        // Pause and play are checked only through playWhenReady; the playback state is not checked
        // here.
        podcast.pauseButton.performClick();
        assertFalse(podcast.player.getPlayWhenReady());
        podcast.playButton.performClick();
        assertTrue(podcast.player.getPlayWhenReady());

        AppDriver.idleUntil(() -> {
            // Each round moves the main looper's clock on by 100 ms, so the player's scheduled
            // work can run until the error layout is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return podcast.errorLayout.getVisibility() == View.VISIBLE;
        });
        // After the error the fragment sets its player to null and hides the play button.
        assertNull(podcast.player);
        assertEquals(View.GONE, podcast.playButton.getVisibility());
    }

    /** A NASACast video item: favourite, share, download saving an .mp4 (confirmed and counted) and the full story work. */
    @Test
    public void videoDetailActionsWork() {
        HomeActivity home = AppDriver.home();
        PodcastDetailFragment podcast = (PodcastDetailFragment) AppDriver.openItem(home, R.id.txtNasaCastVideo, 0);
        // Idling lets the detail screen finish its setup before the menu is used.
        AppDriver.idle();
        assertEquals("NASACast Video", AppDriver.toolbarTitle(home));

        shadowOf(home).clickMenuItem(R.id.action_favorite);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        // The icon is checked by the resource it was created from, which is the red favorite
        // drawable.
        assertEquals(R.drawable.ic_favorite_red_24dp, shadowOf(podcast.menu.findItem(R.id.action_favorite).getIcon()).getCreatedFromResId());
        // The drawer's favorite count updates without reopening the drawer.
        assertEquals("1", AppDriver.text(home.drawerLayout, R.id.txtNoOfFavorites));

        shadowOf(home).clickMenuItem(R.id.action_share);
        // The started intent is a chooser, and the shared text sits on its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this link : https://www.nasa.gov/mediacast/rover-landing-replay", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(home).clickMenuItem(R.id.action_download);
        AppDriver.idle();
        // The dialog is found by the fragment tag it was shown under.
        DownloadDialogFragment dialog = (DownloadDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Sample Fragment");
        assertEquals("Video size:", AppDriver.text(dialog.rootView, R.id.txtImgSizeTitle));
        dialog.buttonDownload.performClick();
        // The file name joins the title, an underscore and the size, plus .mp4 for video: "rover
        // landing replay" with 325 gives "rover landing replay_325.mp4". The saved file must be
        // 325 bytes long.
        File saved = new File(home.getFilesDir(), "Space News/rover landing replay_325.mp4");
        AppDriver.idleUntil(saved::exists);
        assertEquals(325, saved.length());
        // The confirmation appears in the app's alert dialog layout, read through the latest
        // dialog's decor view.
        assertEquals("Video saved successfully", AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtAlertDialogErrorMessage));
        assertEquals("1", AppDriver.text(home.drawerLayout, R.id.txtNoOfDownloads));

        podcast.readFullStoryButton.performClick();
        assertEquals("https://www.nasa.gov/mediacast/rover-landing-replay", ((WebPageFragment) AppDriver.shown(home)).url);
    }
}
