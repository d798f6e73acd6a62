/*
 * Opens feed lists from the drawer and inspects the RecyclerView inside the shown fragment. The
 * first test checks the ISS titles, the source tag, a date and the loading of the first picture.
 * It then saves a favorite and checks that the Favorites entry lists it. The second test removes
 * the active network through Robolectric's ConnectivityManager shadow to bring up the error
 * layout, restores it and retries. It then opens a feed the server lacks to reach the error layout
 * without any network fault.
 */
package com.app.spacenewstrishul;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.adapter.ContentAdapter;
import app.database.FavoriteDao;
import app.model.NewsItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {

    /** ISS from the drawer lists iss.rss with titles, dates and pictures; Favorites lists the saved favorites instead. */
    @Test
    public void listsTheFeedOrTheFavorites() {
        HomeActivity home = AppDriver.home();
        AppDriver.click(home, R.id.txtMission);
        AppDriver.click(home, R.id.txtIssMission);
        View root = AppDriver.shown(home).getView();
        // The expected titles, and their order, are those of the served ISS feed.
        assertEquals(Arrays.asList("Crew Swaps Out Station Batteries", "Cargo Dragon Docks to the Station"),
                AppDriver.listedTitles(root, R.id.rvContentList));
        RecyclerView list = root.findViewById(R.id.rvContentList);
        // Each listed item carries a source tag naming the feed it came from, here "fromIssNews".
        assertEquals("fromIssNews", ((ContentAdapter) list.getAdapter()).items.get(1).source);
        View first = list.getChildAt(0);
        assertEquals("Tue, 15 Jun 2021 09:00 EDT", ((TextView) first.findViewById(R.id.txtContentPubDate)).getText().toString());
        ImageView picture = first.findViewById(R.id.imgContentImage);
        // Pictures load asynchronously, so the test idles until the ImageView has a drawable
        // rather than asserting at once.
        AppDriver.idleUntil(() -> picture.getDrawable() != null);

        // The favorite is inserted while home is already running, through a separate DAO on the
        // activity context. The Favorites list must still show it, so that list has to read the
        // database when it opens.
        FavoriteDao favorites = new FavoriteDao(home).open();
        favorites.insertFavorite(new NewsItem("Kepler's Last Light", "https://www.nasa.gov/kepler", "Farewell.",
                "https://www.nasa.gov/kepler.jpg", "Tue, 30 Oct 2018", "348", "fromKeplerNews"));
        favorites.helper.close();
        AppDriver.click(home, R.id.linFavorites);
        assertEquals(Collections.singletonList("Kepler's Last Light"),
                AppDriver.listedTitles(AppDriver.shown(home).getView(), R.id.rvContentList));
        assertEquals("Favorites", AppDriver.toolbarTitle(home));
    }

    /** With no network the error layout shows and its retry lists the feed once the network is back; a feed the server lacks shows the error too. */
    @Test
    public void errorLayoutRetryAndMissingFeed() {
        HomeActivity home = AppDriver.home();
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, opening the feed shows the error layout at once and hides the
        // list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppDriver.click(home, R.id.txtMission);
        AppDriver.click(home, R.id.txtIssMission);
        View root = AppDriver.shown(home).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.linContentListNetworkError).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rvContentList).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Retry checks the network again and loads the feed; two titles means the whole ISS feed
        // was listed.
        root.findViewById(R.id.btnContentListRetry).performClick();
        assertEquals(2, AppDriver.listedTitles(root, R.id.rvContentList).size());
        assertEquals(View.GONE, root.findViewById(R.id.linContentListNetworkError).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rvContentList).getVisibility());

        AppDriver.click(home, R.id.txtStationMission);
        View station = AppDriver.shown(home).getView();
        // Here the error appears only after the load fails, so the test idles until it is visible.
        // The progress bar and the list must both end up hidden.
        AppDriver.idleUntil(() -> station.findViewById(R.id.linContentListNetworkError).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, station.findViewById(R.id.progressContentList).getVisibility());
        assertEquals(View.GONE, station.findViewById(R.id.rvContentList).getVisibility());
    }
}
