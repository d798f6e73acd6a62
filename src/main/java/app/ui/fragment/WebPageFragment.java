/*
 * Shows the page at url in a WebView with JavaScript enabled, under a bar with a favicon, title
 * text, and back and forward icons. onViewCreated sets a back-arrow toolbar, binds the views,
 * installs the page and chrome clients, sets the icon states and loads url. onDestroyView stops
 * and destroys the WebView.
 */
package app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

/**
 * Fragment showing a web page (the full story) in a WebView with back and forward icons.
 */
public class WebPageFragment extends Fragment {

    public static final String TAG = WebPageFragment.class.getSimpleName();

    public View rootView = null;
    /**
     * Must be set before onViewCreated, which loads it once when the view is built.
     */
    public String url;
    public WebView webView;
    public TextView urlText;
    public ImageView faviconView;
    public ImageView backIcon;
    public ImageView forwardIcon;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_page, container, false);
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).configureToolbar(R.drawable.ic_arrow_back,
                WebPageFragment.class.getSimpleName());

        faviconView = rootView.findViewById(R.id.imgWebPageFavicon);
        urlText = rootView.findViewById(R.id.txtWebPageTitle);
        backIcon = rootView.findViewById(R.id.imgWebPageBack);
        forwardIcon = rootView.findViewById(R.id.imgWebPageForward);
        progressBar = rootView.findViewById(R.id.progressWebPage);
        webView = rootView.findViewById(R.id.webView);

        // A disabled view performs no click, so these fire only while updateNavIcons has the icon
        // enabled.
        backIcon.setOnClickListener(v -> webView.goBack());
        forwardIcon.setOnClickListener(v -> webView.goForward());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new NewsWebViewClient(this, null));
        webView.setWebChromeClient(new WebViewChromeClient(this, null));
        // A new WebView has no history, so both icons start dimmed and disabled.
        updateNavIcons();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped and destroyed before super, and webView must not be used after
        // this.
        webView.stopLoading();
        webView.destroy();
        super.onDestroyView();
    }

    /**
     * Enables the back and forward icons when the WebView can go that way, dims them otherwise.
     */
    public void updateNavIcons() {
        setNavIconEnabled(backIcon, webView.canGoBack());
        setNavIconEnabled(forwardIcon, webView.canGoForward());
    }

    public final void setNavIconEnabled(ImageView icon, boolean enabled) {
        icon.setEnabled(enabled);
        // Disabled icons are drawn at 30% opacity; enabled ones are fully opaque.
        icon.setAlpha(enabled ? 1f : 0.3f);
    }
}
