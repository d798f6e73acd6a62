/*
 * Tests ContentDetailFragment reached in two ways: by tapping an item in the home list, and by
 * launching HomeActivity with a NewsItem under the "contentViewModel" extra. The first test works
 * through the options menu (favourite toggled twice, then share), the picture and Read Full Story,
 * and identifies each target fragment through AppDriver.shown. The second checks that an HTML
 * description becomes styled spans and that the download item is hidden.
 */
package com.app.spacenewstrishul;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.app.spacenewstrishul.stubs.NasaServer;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.model.NewsItem;
import app.ui.fragment.ContentDetailFragment;
import app.ui.fragment.FullScreenImageFragment;
import app.ui.fragment.WebPageFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentDetailTest {

    /**
     * The item link, expected both in the share text and as the URL of the page that Read Full
     * Story opens.
     */
    private static final String LINK = "https://www.nasa.gov/feature/perseverance-rover-collects-first-rock-sample";

    /** A breaking-news item opens its detail (text, picture) whose favourite, share, full-screen picture and full story work. */
    @Test
    public void detailShowsItemAndItsActionsWork() {
        HomeActivity home = AppDriver.home();
        // Drawer entry 0 stays on the home screen's own list. Position 1 is the second item shown.
        ContentDetailFragment detail = (ContentDetailFragment) AppDriver.openItem(home, 0, 1);
        AppDriver.idle();
        View page = detail.getView();
        // The title's grandparent is the content container. A height of zero would mean the detail
        // laid out but showed nothing.
        View content = (View) page.findViewById(R.id.txtTitle).getParent().getParent();
        assertTrue(content.getHeight() > 0);
        assertEquals("Breaking News", AppDriver.toolbarTitle(home));
        assertEquals("Perseverance Rover Collects First Rock Sample", AppDriver.text(page, R.id.txtTitle));
        assertEquals("Fri, 11 Jun 2021 10:00 EDT", AppDriver.text(page, R.id.txtDate));
        assertEquals("The Mars rover sealed its first core of Martian rock in a sample tube.", AppDriver.text(page, R.id.txtDescription));
        ImageView picture = page.findViewById(R.id.imgImage);
        // The picture loads in the background, so the test waits for a drawable before using the
        // actions that follow.
        AppDriver.idleUntil(() -> picture.getDrawable() != null);

        shadowOf(home).clickMenuItem(R.id.action_favorite);
        assertEquals("Added to favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white_24dp, favoriteIcon(detail));
        // Adding a favourite updates the drawer count at once. Removing the last one clears the
        // count to an empty string, not "0".
        assertEquals("1", AppDriver.text(home.drawerLayout, R.id.txtNoOfFavorites));
        shadowOf(home).clickMenuItem(R.id.action_favorite);
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, favoriteIcon(detail));
        assertEquals("", AppDriver.text(home.drawerLayout, R.id.txtNoOfFavorites));

        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the text is read from that
        // inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check this link : " + LINK, share.getStringExtra(Intent.EXTRA_TEXT));

        picture.performClick();
        FullScreenImageFragment fullScreen = (FullScreenImageFragment) AppDriver.shown(home);
        assertEquals("http://www.nasa.gov/sites/default/files/thumbnails/image/perseverance_rover_mars.jpg", fullScreen.imagePath);
        home.onBackPressed();
        // Back from full screen returns to the detail, so the button is looked up again on
        // whatever fragment is now shown.
        AppDriver.shown(home).getView().findViewById(R.id.btnReadFullStory).performClick();
        assertEquals(LINK, ((WebPageFragment) AppDriver.shown(home)).url);
    }

    /** An ISS item (as its notification opens it) shows its HTML description as styled text and offers no download. */
    @Test
    public void issDetailRendersHtmlDescription() {
        // The server data is set up here directly because this activity is built with its own
        // intent instead of through AppDriver.home.
        NasaServer.serve(AppDriver.DATA);
        NewsItem item = new NewsItem("Crew Docks at the Station", "https://www.nasa.gov/feature/crew-docks",
                "<p>The crew <b>docked</b> at the station.</p>", "", "Sat, 19 Jun 2021 07:00 EDT", "", "fromIssNews");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("contentViewModel", item);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ContentDetailFragment detail = (ContentDetailFragment) AppDriver.shown(home);
        // Invalidating the options menu makes detail.menu exist before the download item is
        // checked.
        home.invalidateOptionsMenu();
        AppDriver.idle();
        assertEquals("ISS News", AppDriver.toolbarTitle(home));
        TextView description = detail.getView().findViewById(R.id.txtDescription);
        assertEquals("The crew docked at the station.", description.getText().toString().trim());
        // Exactly one StyleSpan, from the b element. The p element only adds line breaks around
        // the text, which is why the text is trimmed first.
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), StyleSpan.class).length);
        assertFalse(detail.menu.findItem(R.id.action_download).isVisible());
    }

    /**
     * Returns the resource id the menu icon's drawable was created from, which tells the filled
     * and outlined heart icons apart.
     */
    private static int favoriteIcon(ContentDetailFragment detail) {
        return shadowOf(detail.menu.findItem(R.id.action_favorite).getIcon()).getCreatedFromResId();
    }
}
