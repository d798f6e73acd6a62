/*
 * Feeds page-load events from a WebView into a WebPageFragment: progress goes to its progress bar,
 * the favicon to its icon view and the page title to its URL text. Each update is skipped once the
 * fragment has no context, meaning it is no longer attached.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebViewChromeClient extends WebChromeClient {

    public final WebPageFragment fragment;

    public WebViewChromeClient(WebPageFragment webFragment, FragmentCallbacks fragmentCallbacks) {
        this.fragment = webFragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (fragment.getContext() != null) {

            // Once the bar has reached 100, the next callback sets it to 0 rather than to
            // newProgress, whatever that value is.
            if (fragment.progressBar.getProgress() >= 100) {
                fragment.progressBar.setProgress(0);
            } else {
                fragment.progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (fragment.getContext() != null) {
            fragment.faviconView.setImageBitmap(icon);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        // Only calls the parent method; the fragment is not told about touch icon URLs.
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (fragment.getContext() != null) {
            fragment.urlText.setText(title);
        }
    }
}
