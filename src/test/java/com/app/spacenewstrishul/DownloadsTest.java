/*
 * Puts two files in the app's Space News folder before the home screen opens, so the drawer count
 * and the Downloads grid both start at two. It then tests deleting everything from the menu, and
 * opening each kind of file: the picture in FullScreenImageFragment and the podcast in
 * PodcastViewerFragment. Each delete passes through a confirmation dialog, which answer clicks.
 * The tests then check both the files on disk and the counts the screens show.
 */
package com.app.spacenewstrishul;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.ui.fragment.DownloadsFragment;
import app.ui.fragment.FullScreenImageFragment;
import app.ui.fragment.PodcastViewerFragment;

import static com.app.spacenewstrishul.AppDriver.click;
import static com.app.spacenewstrishul.AppDriver.idle;
import static com.app.spacenewstrishul.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private File picture;
    private File podcast;
    private HomeActivity home;

    @Before
    public void openDownloads() throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Space News");
        // Asserting on mkdirs requires the folder to be new, so each test starts without leftover
        // files.
        assertTrue(folder.mkdirs());
        picture = new File(folder, "artemis_sls_launch.jpg");
        // The picture is copied from the test data, so setting it as wallpaper has real image
        // content to work with.
        Files.copy(new File(AppDriver.DATA, "sites/default/files/thumbnails/image/artemis_sls_launch.jpg").toPath(), picture.toPath());
        podcast = new File(folder, "nasacast_episode.mp3");
        // A few bytes are enough for the podcast: the test reads the player's media item and play
        // flag, not decoded audio.
        Files.write(podcast.toPath(), new byte[]{'I', 'D', '3', 3, 0, 0});
        // Home is built only after the files exist, because the drawer count is read as "2"
        // straight away.
        home = AppDriver.home();
        assertEquals("2", downloadsCount());
        click(home, R.id.linDownloads);
        assertEquals(2, downloads().downloadGrid.getAdapter().getCount());
    }

    /** Delete in the menu asks first: cancel keeps the files, OK deletes them all, shows the empty text and clears the drawer count. */
    @Test
    public void deleteAllAfterConfirming() {
        DownloadsFragment downloads = downloads();
        // Invalidating the menu and idling makes downloads.menu exist before its items are
        // checked.
        home.invalidateOptionsMenu();
        idle();
        assertTrue(downloads.menu.findItem(R.id.menuFavoriteDownlaodDelete).isVisible());

        shadowOf(home).clickMenuItem(R.id.menuFavoriteDownlaodDelete);
        answer(R.id.btnAlertDialogErrorCancel);
        assertTrue(picture.exists() && podcast.exists());

        shadowOf(home).clickMenuItem(R.id.menuFavoriteDownlaodDelete);
        answer(R.id.btnAlertDialogErrorOk);
        assertFalse(picture.exists() || podcast.exists());
        assertEquals(View.VISIBLE, downloads.emptyText.getVisibility());
        // isShown is checked as well as visibility, so every ancestor of the empty text must be
        // visible too.
        assertTrue(downloads.emptyText.isShown());
        assertEquals(View.GONE, downloads.contentLayout.getVisibility());
        assertFalse(downloads.menu.findItem(R.id.menuFavoriteDownlaodDelete).isVisible());
        // With no downloads left, the count clears to an empty string, not "0".
        assertEquals("", downloadsCount());
    }

    /** A saved picture opens full screen, becomes the wallpaper, and its delete (after confirming) removes it and goes back to the grid. */
    @Test
    public void pictureSetsWallpaperAndDeletes() {
        open(picture);
        assertEquals(picture.getPath(), ((FullScreenImageFragment) shown(home)).imagePath);

        click(home, R.id.btnSetWallpaper);
        // The progress dialog is captured first. The wallpaper is set in the background, and the
        // dialog closes when that work finishes.
        Dialog wait = ShadowDialog.getLatestDialog();
        AppDriver.idleUntil(() -> !wait.isShowing());
        assertEquals(home.getString(R.string.wallpaper_set_sucessfully), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(home)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        click(home, R.id.btnDeleteImage);
        answer(R.id.btnAlertDialogErrorOk);
        assertFalse(picture.exists());
        assertEquals(home.getString(R.string.image_deleted_successfully), ShadowToast.getTextOfLatestToast());
        // After the delete the grid holds only the podcast, and the drawer count drops to "1".
        assertEquals(1, downloads().downloadGrid.getAdapter().getCount());
        assertEquals("1", downloadsCount());
    }

    /** A saved podcast opens the viewer, whose player starts playing that file; delete (after confirming) removes it and goes back. */
    @Test
    public void podcastPlaysAndDeletes() {
        // One-element arrays let the anonymous callback store values that the test reads after
        // open returns.
        String[] played = new String[1];
        boolean[] playWhenReady = new boolean[1];
        // The player is read when the viewer fragment starts, which the test catches by
        // registering before open. The false flag leaves out child fragments.
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof PodcastViewerFragment) {
                    SimpleExoPlayer player = ((PodcastViewerFragment) f).player;
                    played[0] = player.getCurrentMediaItem().playbackProperties.uri.toString();
                    playWhenReady[0] = player.getPlayWhenReady();
                }
            }
        }, false);
        open(podcast);
        // The player's URI equals the file path, so the viewer played the local file it was given.
        assertEquals(podcast.getPath(), played[0]);
        assertTrue(playWhenReady[0]);

        click(home, R.id.deleteDownloadedPodcast);
        answer(R.id.btnAlertDialogErrorOk);
        assertFalse(podcast.exists());
        assertEquals(home.getString(R.string.podcast_deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads().downloadGrid.getAdapter().getCount());
        assertEquals("1", downloadsCount());
    }

    private DownloadsFragment downloads() {
        return (DownloadsFragment) shown(home);
    }

    private void open(File file) {
        DownloadsFragment downloads = downloads();
        // The position is looked up in downloadedPaths, so the test does not depend on the order
        // of the two files in the grid.
        int position = downloads.downloadedPaths.indexOf(file.getPath());
        downloads.downloadGrid.performItemClick(null, position, position);
        idle();
    }

    /**
     * Checks first that the latest dialog is showing, so a missing confirmation fails here instead
     * of clicking an old dialog.
     */
    private void answer(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        idle();
    }

    private String downloadsCount() {
        return AppDriver.text(home.drawerLayout, R.id.txtNoOfDownloads);
    }
}
