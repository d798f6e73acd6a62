/*
 * Shows six news tabs in a ViewPager linked to a TabLayout, choosing one of two sets of six RSS
 * feeds from the source field. onViewCreated restyles the host window and toolbar, then builds or
 * refreshes a FragmentTabAdapter from createFragments and createTitles. Those two lists are built
 * by matching branches in the same order, so tab title i belongs to page i. The root view, the
 * adapter and the six child fragments are kept in fields and reused when the view is created
 * again, with each child's feed URL, name and host set again each time. The host activity must be
 * a HomeActivity, and source must be set before onViewCreated runs.
 */
package app.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentTabAdapter;
import app.callback.Marker;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Fragment to show ViewPager with Tabs which contains news contents get from Nasa.gov
 */
public class NewsTabFragment extends Fragment implements Marker {

    /**
     * Inflated once, and later onCreateView calls return this same view instead of inflating it
     * again.
     */
    public View rootView = null;
    /**
     * Any value other than fromTopicalNews selects the research center feeds and toolbar title.
     * The value is read in onViewCreated, createFragments and createTitles.
     */
    public String source = "fromTopicalNews";
    /**
     * Each of the six fields is created lazily in createFragments and then kept. Their feedUrl,
     * feedName and host are overwritten on every call, so a change of source reuses the same
     * instances with new feeds.
     */
    public ContentTabFragment firstFeedFragment = null;
    public ContentTabFragment secondFeedFragment = null;
    public ContentTabFragment thirdFeedFragment = null;
    public ContentTabFragment fourthFeedFragment = null;
    public ContentTabFragment fifthFeedFragment = null;
    public ContentTabFragment sixthFeedFragment = null;
    /**
     * Stays null until the first onViewCreated. After that it is kept, and later calls only swap
     * its lists.
     */
    public FragmentTabAdapter pagerAdapter = null;

    public boolean adsShown = false;
    /**
     * Looked up at the end of onViewCreated and null before that.
     */
    public LinearLayout adContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_content_tab, container, false);
        }

        return rootView;
    }

    /**
     * Every getActivity cast assumes a HomeActivity host; any other host throws
     * ClassCastException.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        ((HomeActivity) getActivity()).getSupportActionBar().show();

        // Clears the fullscreen and translucent-status flags and lets the window draw its own
        // status bar background, so the status bar is visible in colorPrimaryDark while this
        // screen shows.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        View decor = getActivity().getWindow().getDecorView();
        // The light status bar flag exists only from API 23. It is ORed into the current value so
        // the other visibility flags already set are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must agree with the branch taken in createFragments and createTitles, so the toolbar
        // title matches the set of tabs.
        if (source.equals("fromTopicalNews")) {
            ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.topical_news));

        } else {
            ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.research_center_news));
        }
        ((HomeActivity) getActivity()).configureToolbar(R.drawable.ic_action_back, NewsTabFragment.class.getSimpleName());

        ViewPager viewPager = rootView.findViewById(R.id.viewPagerContentListTab);

        // Because rootView is cached, the ViewPager found here on a later call is the one that
        // already holds this adapter, so the else branch only replaces the lists and notifies the
        // adapter.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentTabAdapter(getActivity().getSupportFragmentManager(), createFragments(), createTitles());
            viewPager.setAdapter(pagerAdapter);
        } else {
            ArrayList<Fragment> fragments = createFragments();
            ArrayList<String> titles = createTitles();
            pagerAdapter.fragments = fragments;
            pagerAdapter.titles = titles;
            pagerAdapter.notifyDataSetChanged();
        }


        TabLayout tabLayout = rootView.findViewById(R.id.tabContentListTab);
        // Links the tab strip to the pager, so choosing a tab changes the page and swiping changes
        // the selected tab.
        tabLayout.setupWithViewPager(viewPager);

        adContainer = rootView.findViewById(R.id.linAdContainer);
    }

    /**
     * Create content fragments
     *
     * @return list of fragments
     */
    public final ArrayList<Fragment> createFragments() {

        // A new list is built on each call, but it holds the same cached fragment objects.
        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

        // With fromTopicalNews, page 0 is the space station feed and page 5 the universe feed.
        // createTitles adds its titles in the same order.
        if (source.equals("fromTopicalNews")) {
            if (firstFeedFragment == null) {
                firstFeedFragment = new ContentTabFragment();
            }
            firstFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/shuttle_station.rss";
            firstFeedFragment.feedName = "fromSpaceStationNews";
            // Gives each child a reference back to this fragment; it is reassigned on every call
            // along with the feed settings.
            firstFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(firstFeedFragment);

            if (secondFeedFragment == null) {
                secondFeedFragment = new ContentTabFragment();
            }
            secondFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/solar_system.rss";
            secondFeedFragment.feedName = "fromSolarSystemNews";
            secondFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(secondFeedFragment);

            if (thirdFeedFragment == null) {
                thirdFeedFragment = new ContentTabFragment();
            }
            thirdFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/earth.rss";
            thirdFeedFragment.feedName = "fromEarthNews";
            thirdFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(thirdFeedFragment);

            if (fourthFeedFragment == null) {
                fourthFeedFragment = new ContentTabFragment();
            }
            fourthFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/aeronautics.rss";
            fourthFeedFragment.feedName = "fromAeronauticsNews";
            fourthFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(fourthFeedFragment);

            if (fifthFeedFragment == null) {
                fifthFeedFragment = new ContentTabFragment();
            }
            fifthFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/hurricaneupdate.rss";
            fifthFeedFragment.feedName = "fromHurricaneNews";
            fifthFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(fifthFeedFragment);

            if (sixthFeedFragment == null) {
                sixthFeedFragment = new ContentTabFragment();
            }
            sixthFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/universe.rss";
            sixthFeedFragment.feedName = "fromUniverseNews";
            sixthFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(sixthFeedFragment);

        } else {

            // The same six fields are reused here, so switching source points the existing
            // children at the research center feeds.
            if (firstFeedFragment == null) {
                firstFeedFragment = new ContentTabFragment();
            }
            firstFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/ames_news.rss";
            firstFeedFragment.feedName = "fromAmesResearchCenterNews";
            firstFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(firstFeedFragment);

            if (secondFeedFragment == null) {
                secondFeedFragment = new ContentTabFragment();
            }
            secondFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/armstrong_news.rss";
            secondFeedFragment.feedName = "fromArmstrongResearchCenterNews";
            secondFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(secondFeedFragment);

            if (thirdFeedFragment == null) {
                thirdFeedFragment = new ContentTabFragment();
            }
            thirdFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/glenn_features.rss";
            thirdFeedFragment.feedName = "fromGlennResearchCenterNews";
            thirdFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(thirdFeedFragment);

            if (fourthFeedFragment == null) {
                fourthFeedFragment = new ContentTabFragment();
            }
            fourthFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/goddard-NewsFeature.rss";
            fourthFeedFragment.feedName = "fromGoddardResearchCenterNews";
            fourthFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(fourthFeedFragment);

            if (fifthFeedFragment == null) {
                fifthFeedFragment = new ContentTabFragment();
            }
            fifthFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/msfc_news.rss";
            fifthFeedFragment.feedName = "fromMarshallResearchCenterNews";
            fifthFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(fifthFeedFragment);

            if (sixthFeedFragment == null) {
                sixthFeedFragment = new ContentTabFragment();
            }
            sixthFeedFragment.feedUrl = "https://www.nasa.gov/rss/dyn/centers/stennis/news/latest_news.rss";
            sixthFeedFragment.feedName = "fromStennisResearchCenterNews";
            sixthFeedFragment.host = NewsTabFragment.this;
            fragmentArrayList.add(sixthFeedFragment);

        }

        return fragmentArrayList;
    }

    /**
     * Assign tab title according to news category
     *
     * @return list of tab titles
     */
    public final ArrayList<String> createTitles() {

        // The order and count must match createFragments, or tabs would show the wrong titles for
        // their pages.
        ArrayList<String> fragmentTabTitles = new ArrayList<>();

        // Same test as in createFragments, so both lists always come from matching branches.
        if (source.equals("fromTopicalNews")) {

            fragmentTabTitles.add(getString(R.string.space_station_news));
            fragmentTabTitles.add(getString(R.string.solar_system_news));
            fragmentTabTitles.add(getString(R.string.earth_news));
            fragmentTabTitles.add(getString(R.string.aeronautics_news));
            fragmentTabTitles.add(getString(R.string.hurricane_news));
            fragmentTabTitles.add(getString(R.string.universe_news));

        } else {

            fragmentTabTitles.add(getString(R.string.ames_research_center_news));
            fragmentTabTitles.add(getString(R.string.armstrong_research_center_news));
            fragmentTabTitles.add(getString(R.string.glenn_research_center_news));
            fragmentTabTitles.add(getString(R.string.goddard_research_center_news));
            fragmentTabTitles.add(getString(R.string.marshall_research_center_news));
            fragmentTabTitles.add(getString(R.string.stennis__research_center_news));

        }

        return fragmentTabTitles;
    }
}
