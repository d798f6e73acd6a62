/*
 * Opens Topical News from the drawer and reads the tab titles from its TabLayout. It then selects
 * tabs and reads each tab's list through the ViewPager's FragmentTabAdapter, and finally opens an
 * item and goes back. tabTitles selects a tab, idles, checks that the pager followed the selection
 * and returns the titles of that tab fragment's list.
 */
package com.app.spacenewstrishul;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.adapter.FragmentTabAdapter;
import app.ui.fragment.ContentDetailFragment;
import app.ui.fragment.NewsTabFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /** Topical from the drawer shows six tabs with their titles, each tab lists its own feed, and back from an item returns to the tabs. */
    @Test
    public void topicalShowsSixTabsEachListingItsFeed() {
        HomeActivity home = AppDriver.home();
        AppDriver.click(home, R.id.txtTopicalNews);
        View root = AppDriver.shown(home).getView();
        TabLayout tabs = root.findViewById(R.id.tabContentListTab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Space Station News", "Solar System", "Earth", "Aeronautics", "Hurricanes", "Universe"), titles);

        // Tab 1 is Solar System and tab 5 is Universe, and each lists a single served item.
        assertEquals(Collections.singletonList("Juno Flies Past Ganymede"), tabTitles(home, tabs, 1));
        assertEquals(Collections.singletonList("Hubble Spots a Spiral Galaxy"), tabTitles(home, tabs, 5));

        ViewPager pager = home.findViewById(R.id.viewPagerContentListTab);
        // The Universe list is reached through the adapter's fragment at index 5, which tabTitles
        // selected just before.
        RecyclerView list = ((FragmentTabAdapter) pager.getAdapter()).getItem(5).getView().findViewById(R.id.rvContentList);
        list.getChildAt(0).performClick();
        assertTrue(AppDriver.shown(home) instanceof ContentDetailFragment);
        // After back, the tab layout found on the activity must still hold all six tabs.
        home.onBackPressed();
        assertTrue(AppDriver.shown(home) instanceof NewsTabFragment);
        assertEquals(6, ((TabLayout) home.findViewById(R.id.tabContentListTab)).getTabCount());
    }

    private static List<String> tabTitles(HomeActivity home, TabLayout tabs, int tab) {
        tabs.getTabAt(tab).select();
        AppDriver.idle();
        ViewPager pager = home.findViewById(R.id.viewPagerContentListTab);
        // Selecting a tab must move the pager to the same index; otherwise the list read next
        // would belong to another tab.
        assertEquals(tab, pager.getCurrentItem());
        View list = ((FragmentTabAdapter) pager.getAdapter()).getItem(tab).getView();
        return AppDriver.listedTitles(list, R.id.rvContentList);
    }
}
