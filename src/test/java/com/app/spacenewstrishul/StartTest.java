/*
 * Runs SplashActivity as a plain launch or as a notification would open it, then checks the intent
 * it starts, the folder and topic it sets up, and what HomeActivity shows next. Before each test,
 * serve points NasaServer at AppDriver.DATA and empties the FirebaseMessaging topic set, so the
 * topic checks see only the current test's subscriptions. nextActivity idles until a splash has
 * started its next activity. homeFromNotification builds a splash from a notification-style intent
 * and then builds home from what that splash started.
 */
package com.app.spacenewstrishul;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.app.spacenewstrishul.stubs.NasaServer;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.app.spacenewstrishul.ui.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Set;

import app.ui.fragment.ContentDetailFragment;
import app.ui.fragment.ContentListFragment;
import app.ui.fragment.PodcastDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This holds the set that FirebaseMessaging keeps, so subscriptions made by the app show up
     * here and clearing it here clears them there.
     */
    private final Set<String> topics = FirebaseMessaging.getInstance().topics;

    @Before
    public void serve() {
        NasaServer.serve(AppDriver.DATA);
        // Clearing the set keeps subscriptions from earlier tests out of this test's checks.
        topics.clear();
    }

    /** The first start makes the Space News folder, subscribes to the news topic, opens home and shows the app info once. */
    @Test
    public void firstStartSubscribesOpensHomeAndShowsAppInfoOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextActivity(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A plain launch carries no contentViewModel extra; the notification path is covered
        // further down.
        assertNull(next.getSerializableExtra("contentViewModel"));
        assertTrue(splash.isFinishing());
        assertTrue(new File(app.getFilesDir(), "Space News").isDirectory());
        // Exactly one topic, "news", is subscribed.
        assertEquals(Set.of("news"), topics);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The app info dialog is the latest dialog right after home's first setup.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.about_app_description_for_dialog),
                ((TextView) info.findViewById(R.id.txtAlertDialogErrorMessage)).getText().toString());
        info.findViewById(R.id.btnAlertDialogErrorOk).performClick();
        assertFalse(info.isShowing());
        assertEquals(ContentListFragment.class, AppDriver.shown(home).getClass());

        // A second home is built; if it showed the info again, the latest dialog would be a new
        // one, so assertSame proves the info is shown only once.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame(info, ShadowDialog.getLatestDialog());
    }

    /** Without network, or with notifications turned off, the splash still opens home but subscribes to nothing. */
    @Test
    public void noNetworkOrNotificationsOffOpensHomeWithoutSubscribing() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is absent only while the first splash is set up, and it is restored before
        // the second.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // commit writes synchronously, so the flag is stored before the muted splash is built.
        app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE).edit()
                .putBoolean("isSubscriptionEnabled", false).commit();
        SplashActivity muted = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Both splashes are checked only after both were built, and each must still start
        // HomeActivity.
        assertEquals(HomeActivity.class.getName(), nextActivity(offline).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), nextActivity(muted).getComponent().getClassName());
        assertTrue(topics.isEmpty());
    }

    /** A notification opens its item's detail (an article, or a NASACast in the podcast screen); a subscribed user is not subscribed again. */
    @Test
    public void notificationOpensItsItemDetail() {
        HomeActivity article = homeFromNotification("fromIssNews");
        // The fromIssNews tag opens an article detail under the ISS News title.
        assertEquals(ContentDetailFragment.class, AppDriver.shown(article).getClass());
        assertEquals("Crew Swaps Out Station Batteries", AppDriver.text(article.drawerLayout, R.id.txtTitle));
        assertEquals("Tue, 15 Jun 2021 09:00 EDT", AppDriver.text(article.drawerLayout, R.id.txtDate));
        assertEquals("ISS News", AppDriver.toolbarTitle(article));

        // Topics are emptied after the first start, so an empty set after the second shows that it
        // made no new subscription.
        topics.clear();
        // The same extras with fromNASACastVideo open the podcast screen instead.
        HomeActivity podcast = homeFromNotification("fromNASACastVideo");
        assertEquals(PodcastDetailFragment.class, AppDriver.shown(podcast).getClass());
        assertEquals("Crew Swaps Out Station Batteries", AppDriver.text(podcast.drawerLayout, R.id.txtImageOfTheDayDetailInflateViewPagerTitle));
        assertEquals("NASACast Video", AppDriver.toolbarTitle(podcast));
        assertTrue(topics.isEmpty());
    }

    private HomeActivity homeFromNotification(String fromWhere) {
        // Every extra is fixed except fromWhere, which picks the feed the item belongs to, for
        // example "fromIssNews".
        Intent notification = new Intent(app, SplashActivity.class)
                .putExtra("title", "Crew Swaps Out Station Batteries")
                .putExtra("url", "https://www.nasa.gov/feature/crew-swaps-out-station-batteries")
                .putExtra("description", "<p>Two spacewalkers replaced six batteries.</p>")
                .putExtra("imageUrl", "https://www.nasa.gov/sites/default/files/thumbnails/image/final_configuration_of_iss.jpg")
                .putExtra("pubDate", "Tue, 15 Jun 2021 09:00 EDT")
                .putExtra("imageSize", "348")
                .putExtra("fromWhere", fromWhere);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, notification).setup().get();
        return Robolectric.buildActivity(HomeActivity.class, nextActivity(splash)).setup().get();
    }

    private static Intent nextActivity(SplashActivity splash) {
        // The one-element array lets the lambda keep the intent. getNextStartedActivity removes
        // the intent it returns, so it must be saved the first time it is seen.
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }
}
