/*
 * A runnable demonstration rather than a check. It serves the files under stubs/nasa through
 * NasaServer, starts SplashActivity and waits for the intent it starts. It then builds
 * HomeActivity from that intent, waits for the home list to fill and prints the toolbar title and
 * each visible row's title and date. It makes no assertions, so an empty list simply prints no
 * rows.
 */
package com.app.spacenewstrishul;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.spacenewstrishul.stubs.NasaServer;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.app.spacenewstrishul.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, under Robolectric (the host): the launcher activity SplashActivity,
 * with the NASA server stand-in serving stubs/nasa, then prints what HomeActivity shows.
 * Run with `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        NasaServer.serve(new File("stubs/nasa"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int waited = 0; next == null && waited < 100; waited++) {  // the splash time, up to 10 s
            // Idling runs the tasks due on the main looper, and the sleep between rounds lets real
            // time pass for work running off that looper.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(100);
        }
        // The intent that splash started is passed on, so HomeActivity receives whatever extras
        // splash put on it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        RecyclerView list = home.findViewById(R.id.rvContentList);
        // This is the same bound of up to 100 rounds of 100 ms, or 10 s, until the adapter exists
        // and holds at least one item. If the time runs out, whatever is shown gets printed.
        for (int waited = 0; (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && waited < 100; waited++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rows are created only for what fits in the 1080 by 1920 area, so the printout can be
        // shorter than the feed.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        System.out.println("Space News: " + ((TextView) home.findViewById(R.id.txtToolbarTitle)).getText());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtContentTitle);
            TextView date = list.getChildAt(i).findViewById(R.id.txtContentPubDate);
            System.out.println("  - " + title.getText() + " (" + date.getText() + ")");
        }
    }
}
