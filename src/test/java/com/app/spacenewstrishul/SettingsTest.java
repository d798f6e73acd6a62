/*
 * Opens Settings from the drawer and toggles the notification switch twice. After each tap it
 * checks the topic set exposed by FirebaseMessaging and two flags in the preferences file named
 * after the app. Settings is reopened between taps, so each check also covers the state the screen
 * shows when it opens again.
 */
package com.app.spacenewstrishul;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.spacenewstrishul.AppDriver.click;
import static com.app.spacenewstrishul.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The notification switch unsubscribes and subscribes the news topic, keeps the choice, and Settings shows it when reopened. */
    @Test
    public void notificationSwitchSubscribesAndKeepsTheChoice() {
        HomeActivity home = AppDriver.home();
        String topic = home.getString(R.string.firebase_topic);
        // Subscribing before Settings opens makes the switch start out checked.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        SharedPreferences prefs = home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE);

        SwitchMaterial notifications = openSettings(home);
        assertEquals(home.getString(R.string.settings), AppDriver.toolbarTitle(home));
        assertTrue(notifications.isChecked());
        notifications.performClick();
        // Idling lets the unsubscribe and the preference writes finish before they are checked.
        idle();
        assertFalse(FirebaseMessaging.getInstance().topics.contains(topic));
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertFalse(prefs.getBoolean("isSubscriptionEnabled", true));
        assertFalse(prefs.getBoolean("isUserSubscribed", true));

        notifications = openSettings(home);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        idle();
        assertTrue(FirebaseMessaging.getInstance().topics.contains(topic));
        assertTrue(prefs.getBoolean("isSubscriptionEnabled", false));
        assertTrue(prefs.getBoolean("isUserSubscribed", false));
        assertTrue(openSettings(home).isChecked());
    }

    private static SwitchMaterial openSettings(HomeActivity home) {
        click(home, R.id.txtSettings);
        AppDriver.shown(home);
        // The switch is looked up on the activity only after the Settings screen has been opened
        // and shown.
        return home.findViewById(R.id.switchNotfication);
    }
}
