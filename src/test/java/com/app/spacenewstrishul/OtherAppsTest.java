/*
 * Opens Other Apps from the drawer and checks that its list holds a single app. The app's name,
 * category and store link all come from string resources, and a tap on the row starts an
 * ACTION_VIEW intent for that link.
 */
package com.app.spacenewstrishul;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.spacenewstrishul.AppDriver.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    /** Other apps lists the app from the strings, and a tap opens its store page. */
    @Test
    public void listsTheAppAndTapOpensItsStorePage() {
        HomeActivity home = AppDriver.home();
        click(home, R.id.txtOtherApps);
        assertEquals(home.getString(R.string.other_apps), AppDriver.toolbarTitle(home));
        RecyclerView list = home.findViewById(R.id.rvOtherApps);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its row views;
        // before layout getChildCount would return 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        View app = list.getChildAt(0);
        assertEquals(home.getString(R.string.health_checkup), ((TextView) app.findViewById(R.id.txtAppName)).getText().toString());
        assertEquals(home.getString(R.string.health_checkup_category), ((TextView) app.findViewById(R.id.txtAppCategory)).getText().toString());

        app.performClick();
        // Robolectric records started activities instead of launching them, so this returns the
        // intent that the tap produced.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(home.getString(R.string.health_checkup_url)), store.getData());
    }
}
