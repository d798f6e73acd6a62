/*
 * Reaches the About screen from the drawer and checks its toolbar title and version text. It then
 * presses feedback twice, before and after an e-mail app is installed, so the same click is
 * checked both when nothing can handle it and when something can.
 */
package com.app.spacenewstrishul;

import android.content.Intent;
import android.net.Uri;

import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.spacenewstrishul.AppDriver.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** About shows versionName.versionCode from the manifest; feedback opens an e-mail to the app's address, or nothing when no e-mail app is installed. */
    @Test
    public void showsVersionAndFeedbackOpensEmail() {
        HomeActivity home = AppDriver.home();
        click(home, R.id.txtAboutUs);
        assertEquals(home.getString(R.string.about_app), AppDriver.toolbarTitle(home));
        assertEquals("Version 1.0.1", AppDriver.text(home.drawerLayout, R.id.txtAppVersion));

        click(home, R.id.btnFeedback);
        // When no activity accepts mailto:, the click starts nothing, so there is no chooser to
        // inspect and no crash.
        assertNull(shadowOf(home).getNextStartedActivity());

        AppDriver.installMailApp(home);
        click(home, R.id.btnFeedback);
        Intent mail = shadowOf(home).getNextStartedActivity();
        // With ACTION_SENDTO and a bare mailto: URI, the recipient is carried only in EXTRA_EMAIL,
        // as an array with one element.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
