/*
 * Drives HomeActivity's navigation drawer under Robolectric by tapping entries by view id, then
 * checks which fragment is shown, the toolbar title, which groups are open and the intents that
 * other apps would receive. The helper open asserts that an entry's row is visible before it taps,
 * so the Mission and Podcasts headers must be tapped before their sub-entries. The second test
 * writes a favorite row and a file in the Space News folder before home starts, and then expects
 * home's drawer to show both counts.
 */
package com.app.spacenewstrishul;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.database.FavoriteDao;
import app.model.NewsItem;
import app.ui.fragment.AboutUsFragment;
import app.ui.fragment.ContentListFragment;
import app.ui.fragment.DownloadsFragment;
import app.ui.fragment.NewsTabFragment;
import app.ui.fragment.OtherAppsFragment;
import app.ui.fragment.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Every drawer entry opens its screen under its title; Share app and Rate app hand over to other apps. */
    @Test
    public void everyEntryOpensItsScreen() {
        HomeActivity home = AppDriver.home();
        open(home, R.id.txtBreakingNews, ContentListFragment.class, "Breaking News");
        open(home, R.id.txtEducationNews, ContentListFragment.class, "Education News");
        open(home, R.id.txtTopicalNews, NewsTabFragment.class, "Topical News");
        open(home, R.id.txtResearchCenterNews, NewsTabFragment.class, "Research Center News");
        // Tapping Mission folds the news group and opens the mission group, as the second test
        // shows; without this tap, open's visibility check on the ISS entry would fail.
        AppDriver.click(home, R.id.txtMission);
        open(home, R.id.txtIssMission, ContentListFragment.class, "ISS News");
        open(home, R.id.txtStationMission, ContentListFragment.class, "Station News");
        open(home, R.id.txtKeplerMission, ContentListFragment.class, "Kepler News");
        open(home, R.id.txtChandraMission, ContentListFragment.class, "Chandra News");
        AppDriver.click(home, R.id.txtPodcasts);
        open(home, R.id.txtNasaCastVideo, ContentListFragment.class, "NASACast Video");
        open(home, R.id.txtNasaCastAudio, ContentListFragment.class, "NASACast Audio");
        open(home, R.id.txtImgOfTheDay, ContentListFragment.class, "Image of the Day");
        open(home, R.id.linFavorites, ContentListFragment.class, "Favorites");
        // Favorites reuses ContentListFragment, so its favoritesMode flag is what tells it apart
        // from a feed list.
        assertTrue(((ContentListFragment) AppDriver.shown(home)).favoritesMode);
        open(home, R.id.linDownloads, DownloadsFragment.class, "Downloads");
        open(home, R.id.txtSettings, SettingsFragment.class, "Settings");
        open(home, R.id.txtAboutUs, AboutUsFragment.class, "About App");
        open(home, R.id.txtOtherApps, OtherAppsFragment.class, "Other Apps");

        // Both store links share this path built from the package name; for a package p it reads
        // "details?id=p".
        String storePage = "details?id=" + home.getPackageName();
        AppDriver.click(home, R.id.txtShareApp);
        // Share app starts a chooser rather than the send intent itself, so the ACTION_SEND intent
        // is read from the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the ending is checked, so any text before the store link passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/" + storePage));
        AppDriver.click(home, R.id.txtRateApp);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate app uses the market scheme, while sharing uses the web store address.
        assertEquals(Uri.parse("market://" + storePage), rate.getData());
    }

    /** Opening a group folds the others and a second tap folds it; the counts show the saved favorites and downloads. */
    @Test
    public void groupsFoldAndCountsShow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The favorite is written through a separate DAO and its helper is closed before home is
        // built, so the row is already stored when the drawer counts favorites.
        FavoriteDao favorites = new FavoriteDao(app).open();
        favorites.insertFavorite(new NewsItem("Kepler's Last Light", "https://www.nasa.gov/kepler", "Farewell.",
                "https://www.nasa.gov/kepler.jpg", "Tue, 30 Oct 2018", "348", "fromKeplerNews"));
        favorites.helper.close();
        File folder = new File(app.getFilesDir(), "Space News");
        folder.mkdirs();
        // One empty .jpg in the Space News folder is enough to count as one download.
        new FileOutputStream(new File(folder, "Kepler's Last Light_348.jpg")).close();

        HomeActivity home = AppDriver.home();
        assertEquals("1", AppDriver.text(home.drawerLayout, R.id.txtNoOfFavorites));
        assertEquals("1", AppDriver.text(home.drawerLayout, R.id.txtNoOfDownloads));

        // On start only the news group is open.
        assertGroups(home, View.VISIBLE, View.GONE, View.GONE);
        AppDriver.click(home, R.id.txtMission);
        assertGroups(home, View.GONE, View.VISIBLE, View.GONE);
        AppDriver.click(home, R.id.txtPodcasts);
        assertGroups(home, View.GONE, View.GONE, View.VISIBLE);
        AppDriver.click(home, R.id.txtNews);
        assertGroups(home, View.VISIBLE, View.GONE, View.GONE);
        // A second tap on the open group's header folds it, which leaves all three groups gone.
        AppDriver.click(home, R.id.txtNews);
        assertGroups(home, View.GONE, View.GONE, View.GONE);
    }

    private static void open(HomeActivity home, int entry, Class<?> screen, String title) {
        // The parent of a grouped entry must be visible, so tapping an entry inside a folded group
        // fails here. The title is the failure message, so a failure names the entry.
        assertEquals(title, View.VISIBLE, ((View) home.findViewById(entry).getParent()).getVisibility());
        AppDriver.click(home, entry);
        assertEquals(title, screen, AppDriver.shown(home).getClass());
        assertEquals(title, AppDriver.toolbarTitle(home));
    }

    /**
     * Takes View.VISIBLE or View.GONE for each group, in the order news, mission, podcasts.
     */
    private static void assertGroups(HomeActivity home, int news, int mission, int podcasts) {
        assertEquals(news, home.findViewById(R.id.linNewsCategories).getVisibility());
        assertEquals(mission, home.findViewById(R.id.linMissionCategories).getVisibility());
        assertEquals(podcasts, home.findViewById(R.id.linPodcastsCategories).getVisibility());
    }
}
