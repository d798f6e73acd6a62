package com.app.spacenewstrishul;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.spacenewstrishul.stubs.NasaServer;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the NASA server stand-in on the test data, the home screen, and waiting
 * for the app's background work (feeds, downloads) to reach the main thread.
 */
public final class AppDriver {

    /**
     * This is a relative path, so tests must run with the module directory as their working
     * directory.
     */
    public static final File DATA = new File("src/test/data/nasa");

    private AppDriver() {
    }

    /** Serves src/test/data/nasa as NASA's server and opens the home screen (the breaking news list). */
    public static HomeActivity home() {
        NasaServer.serve(DATA);
        // setup() takes the activity through create, start and resume; idle() then runs what that
        // queued.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for up to 10 s of background work. */
    public static void idleUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms make about 10 s; the condition is checked after each idle, so one
        // that already holds returns without sleeping.
        for (int waited = 0; waited < 200; waited++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** The fragment shown in the home screen's container. */
    public static Fragment shown(HomeActivity home) {
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** Clicks the view with that id in the home screen (a drawer entry, a button). */
    public static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** The titles that the list with that id shows, once its items are loaded. */
    public static List<String> listedTitles(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Feeds load in the background, so wait for an adapter with at least one item.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Measure and layout make the RecyclerView create its child views; without them
        // getChildCount() is 0. Only rows that fit in 1080x1920 are returned.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txtContentTitle)).getText().toString());
        }
        return titles;
    }

    /** Opens the list of that drawer entry (0: the home screen's own) and clicks its item at that position: its detail. */
    public static Fragment openItem(HomeActivity home, int drawerEntry, int position) {
        if (drawerEntry != 0) click(home, drawerEntry);
        RecyclerView list = shown(home).getView().findViewById(R.id.rvContentList);
        // Called only to wait for the rows and lay them out; the titles are not used.
        listedTitles(list.getRootView(), R.id.rvContentList);
        // position is a child index, so it must be among the rows laid out on the first screen.
        list.getChildAt(position).performClick();
        // Run the click's fragment transaction now, and rebuild the menu so the detail's menu
        // items exist for clickMenuItem.
        home.getSupportFragmentManager().executePendingTransactions();
        home.invalidateOptionsMenu();
        return home.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** The text of the TextView with that id. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Installs an e-mail app, which mailto: intents then resolve to. */
    public static void installMailApp(Activity activity) {
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // The activity has to be registered before an intent filter can be attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mailApp, sendTo);
    }

    /** The toolbar title of the home screen. */
    public static String toolbarTitle(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.txtToolbarTitle)).getText().toString();
    }
}
