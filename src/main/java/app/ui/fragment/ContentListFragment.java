/*
 * Lists the entries of one NASA RSS category, or the favorites saved in the local database, in a
 * RecyclerView. onCreateView inflates the layout, and onViewCreated binds the views, then either
 * reuses items fetched earlier or calls loadContent. loadContent reads favorites on the calling
 * thread, or downloads and parses the feed on a new thread and posts the result back to the UI
 * thread. There, showItems or showNetworkError chooses which of the progress bar, list and error
 * layout is visible. The static maps are filled once at class load and resolve sourceKey to a feed
 * URL and a toolbar title; subclasses may override getFeedUrl, getFeedKey and setupToolbar.
 */
package app.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ContentAdapter;
import app.database.FavoriteDao;
import app.download.DownloadUtils;
import app.model.NewsItem;
import app.rss.RssFeedParser;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment listing the items of one NASA RSS feed category, or the saved favorites.
 */
public class ContentListFragment extends Fragment {

    /**
     * NASA RSS feed of each category key.
     */
    public static final HashMap<String, String> FEED_URLS = new HashMap<>();

    /**
     * Toolbar title of each category key.
     */
    public static final HashMap<String, Integer> TITLES = new HashMap<>();

    static {
        addCategory("fromImageOfTheDay", "lg_image_of_the_day", R.string.image_of_the_day);
        addCategory("fromBreakingNews", "breaking_news", R.string.breaking_news);
        addCategory("fromEducationNews", "educationnews", R.string.education_news);
        addCategory("fromIssNews", "iss", R.string.iss_news);
        addCategory("fromStationNews", "shuttle_station", R.string.station_news);
        addCategory("fromKeplerNews", "kepler", R.string.kepler_news);
        addCategory("fromChandraNews", "chandra_images", R.string.chandra_news);
        addCategory("fromNASACastVideo", "NASAcast_vodcast", R.string.nasacast_video);
        addCategory("fromNASACastAudio", "NASAcast_audio", R.string.nasacast_audio);
    }

    public View rootView = null;
    /**
     * Must be a key of FEED_URLS and TITLES unless getFeedUrl is overridden; an unknown key gives
     * a null feed URL and leaves the toolbar title unchanged.
     */
    public String sourceKey = "fromBreakingNews";
    /**
     * When true, the database favorites are listed instead of a feed, and they are never cached in
     * items.
     */
    public boolean favoritesMode = false;
    /**
     * Holds the last successful fetch; it stays null until a download succeeds, which lets
     * onViewCreated skip downloading when the view is rebuilt.
     */
    public ArrayList<NewsItem> items = null;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout networkErrorLayout;

    /**
     * Both maps are keyed by the category key, so adding a key a second time keeps only the last
     * feed and title.
     */
    public static void addCategory(String key, String feed, int title) {
        FEED_URLS.put(key, "https://www.nasa.gov/rss/dyn/" + feed + ".rss");
        TITLES.put(key, title);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_content_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupToolbar();

        // A rebuilt view has new view instances, so they are looked up again each time;
        // loadContent, showItems and showNetworkError rely on these fields being set first.
        recyclerView = rootView.findViewById(R.id.rvContentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        progressBar = rootView.findViewById(R.id.progressContentList);
        networkErrorLayout = rootView.findViewById(R.id.linContentListNetworkError);
        Button retryButton = rootView.findViewById(R.id.btnContentListRetry);
        retryButton.setOnClickListener(v -> loadContent());

        // a feed already fetched is shown again when coming back from a detail page
        if (!favoritesMode && items != null) {
            showItems(items);
        } else {
            // This branch runs on the first visit and always in favorites mode, so favorites are
            // reread every time the view is built.
            loadContent();
        }
    }

    /**
     * Shows the category title and the drawer-menu icon in the toolbar.
     */
    public void setupToolbar() {
        // Throws ClassCastException if the host activity is not a HomeActivity.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        // Favorites use their own title; for a feed key missing from TITLES, title is null and the
        // toolbar keeps its current title.
        Integer title = favoritesMode ? Integer.valueOf(R.string.favorites) : TITLES.get(sourceKey);
        if (title != null) {
            homeActivity.setToolbarTitle(getString(title));
        }
        homeActivity.configureToolbar(R.drawable.ic_menu, ContentListFragment.class.getSimpleName());
        homeActivity.getSupportActionBar().show();
    }

    /**
     * @return url of the RSS feed to list
     */
    public String getFeedUrl() {
        return FEED_URLS.get(sourceKey);
    }

    /**
     * @return category key given to the parsed items as their source
     */
    public String getFeedKey() {
        return sourceKey;
    }

    /**
     * Lists the favorites, or fetches the feed off the main thread when the network is available.
     */
    public void loadContent() {
        if (favoritesMode) {
            showItems(readFavorites());
            return;
        }
        // Without a connection, the error layout and its retry button are shown and no thread is
        // started.
        if (!DownloadUtils.isNetworkAvailable(getContext())) {
            showNetworkError();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // Activity, URL and key are read now on the UI thread, because getActivity() returns null
        // once the fragment is detached, which may happen before the download ends.
        final Activity activity = getActivity();
        final String feedUrl = getFeedUrl();
        final String feedKey = getFeedKey();
        new Thread(() -> {
            ArrayList<NewsItem> feedItems;
            try {
                // Any I/O or XML failure, and any runtime exception from the parser, becomes a
                // null result, which the UI thread shows as the network error.
                feedItems = new RssFeedParser(feedKey).parse(DownloadUtils.openStream(feedUrl));
            } catch (IOException | XmlPullParserException | RuntimeException e) {
                e.printStackTrace();
                feedItems = null;
            }
            // Copied to an effectively final variable so that the UI-thread lambda can capture it.
            final ArrayList<NewsItem> result = feedItems;
            // Views may only be touched on the main thread, and the fragment may have lost its
            // view while the download ran.
            activity.runOnUiThread(() -> {
                if (getView() == null) {
                    return; // the view is gone, nothing to update
                }
                if (result == null) {
                    showNetworkError();
                } else {
                    // Only a successful fetch is cached, so a failed retry keeps the earlier items
                    // for the next rebuild of the view.
                    items = result;
                    showItems(result);
                }
            });
        }).start();
    }

    /**
     * Reads the saved favorites as news items.
     */
    public ArrayList<NewsItem> readFavorites() {
        ArrayList<NewsItem> favorites = new ArrayList<>();
        // The cursor and the DAO's helper are both closed in the finally block, even when reading
        // a row throws.
        FavoriteDao favoriteDao = new FavoriteDao(getContext()).open();
        Cursor cursor = favoriteDao.getAllFavorites();
        try {
            // Column names must match the favorites table: getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing column, which propagates after the finally
            // block. The category column becomes the item's source.
            while (cursor.moveToNext()) {
                favorites.add(new NewsItem(
                        cursor.getString(cursor.getColumnIndexOrThrow("title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("imageurl")),
                        cursor.getString(cursor.getColumnIndexOrThrow("date")),
                        cursor.getString(cursor.getColumnIndexOrThrow("imageSize")),
                        cursor.getString(cursor.getColumnIndexOrThrow("category"))));
            }
        } finally {
            cursor.close();
            favoriteDao.helper.close();
        }
        return favorites;
    }

    /**
     * Shows the items in the list; favorites open their detail with a network check.
     */
    public void showItems(ArrayList<NewsItem> newsItems) {
        // After loadContent, showItems or showNetworkError, exactly one of the progress bar, the
        // list and the error layout is visible.
        progressBar.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // A fresh adapter replaces any earlier one on each call, so the list always shows exactly
        // newsItems.
        recyclerView.setAdapter(new ContentAdapter(getContext(), getActivity(), newsItems, null, favoritesMode));
    }

    /**
     * Shows the network error layout with its retry button.
     */
    public void showNetworkError() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
    }
}
