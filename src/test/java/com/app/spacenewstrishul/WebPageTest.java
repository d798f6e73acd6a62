/*
 * Robolectric tests for the web page fragment that the home screen opens through the first item's
 * read-full-story button. The setup drives the home activity to that fragment before each test.
 * Robolectric renders no pages, so the tests call the WebViewClient and WebChromeClient callbacks
 * by hand and feed history into the ShadowWebView. They then check the fragment's bar views and
 * the intents the activity started.
 */
package com.app.spacenewstrishul;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import com.app.spacenewstrishul.ui.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import app.ui.fragment.WebPageFragment;

import static com.app.spacenewstrishul.AppDriver.click;
import static com.app.spacenewstrishul.AppDriver.idle;
import static com.app.spacenewstrishul.AppDriver.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * ARTICLE is the URL the opened item is expected to load. NEXT is a second nasa.gov page, used
     * both as a later history entry and as a link that must stay in the view.
     */
    private static final String ARTICLE = "https://www.nasa.gov/feature/space-station-crew-completes-spacewalk";
    private static final String NEXT = "https://www.nasa.gov/feature/artemis-i";

    private HomeActivity home;
    private WebPageFragment page;

    @Before
    public void openFullStory() {
        home = AppDriver.home();
        AppDriver.openItem(home, 0, 0);
        idle();
        click(home, R.id.btnReadFullStory);
        // The cast throws ClassCastException if the fragment shown is not the web page, so every
        // test then fails at setup.
        page = (WebPageFragment) shown(home);
    }

    /** "Read full story" loads the article; the bar follows the page: back/forward icons, title, progress and favicon. */
    @Test
    public void loadsTheArticleAndTheBarFollowsThePage() {
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(ARTICLE, web.getLastLoadedUrl());
        assertFalse(page.backIcon.isEnabled());
        assertFalse(page.forwardIcon.isEnabled());

        WebViewClient client = web.getWebViewClient();
        // Two pushed entries leave the shadow's history on NEXT with ARTICLE behind it. Calling
        // onPageFinished is what makes the fragment reread the back and forward state.
        web.pushEntryToHistory(ARTICLE);
        web.pushEntryToHistory(NEXT);
        client.onPageFinished(page.webView, NEXT);
        assertTrue(page.backIcon.isEnabled());
        // Enabled icons are drawn at alpha 1 and disabled ones at 0.3, compared exactly with a
        // delta of 0.
        assertEquals(1f, page.backIcon.getAlpha(), 0f);
        assertFalse(page.forwardIcon.isEnabled());
        assertEquals(0.3f, page.forwardIcon.getAlpha(), 0f);

        page.backIcon.performClick();
        // After one goBack the history sits on ARTICLE, its first entry. Once the page finishes
        // again, back turns off and forward turns on.
        client.onPageFinished(page.webView, ARTICLE);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.backIcon.isEnabled());
        assertTrue(page.forwardIcon.isEnabled());
        page.forwardIcon.performClick();
        assertEquals(1, web.getGoForwardInvocations());

        WebChromeClient chrome = web.getWebChromeClient();
        chrome.onReceivedTitle(page.webView, "Spacewalk | NASA");
        assertEquals("Spacewalk | NASA", page.urlText.getText().toString());
        chrome.onProgressChanged(page.webView, 40);
        assertEquals(40, page.progressBar.getProgress());
        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        chrome.onReceivedIcon(page.webView, icon);
        assertSame(icon, ((BitmapDrawable) page.faviconView.getDrawable()).getBitmap());
    }

    /** nasa.gov links stay in the view; other hosts open in a browser; mailto: opens an e-mail app, or nothing when none is installed, and is handled either way. */
    @Test
    public void linksOffNasaAndMailtoGoToOtherApps() {
        WebView view = page.webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        ShadowActivity activity = shadowOf(home);

        // NEXT is on nasa.gov, so false lets the WebView load it itself and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(view, NEXT));
        assertNull(activity.getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(view, "https://en.wikipedia.org/wiki/Artemis_I"));
        Intent browser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://en.wikipedia.org/wiki/Artemis_I"), browser.getData());

        String mailto = "mailto:public-inquiries@hq.nasa.gov";
        assertTrue(client.shouldOverrideUrlLoading(view, mailto));
        // No app resolves the SENDTO intent yet, so the link is still consumed but nothing is
        // started.
        assertNull(activity.getNextStartedActivity());

        AppDriver.installMailApp(home);
        // With a mail app installed, the same URL now starts ACTION_SENDTO carrying the mailto
        // URI.
        assertTrue(client.shouldOverrideUrlLoading(view, mailto));
        Intent mail = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse(mailto), mail.getData());
    }
}
