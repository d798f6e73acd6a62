/*
 * Drives a WebPageFragment's WebView. As each page starts and finishes, it refreshes the
 * fragment's navigation icons, title text and favicon, and it logs resource loads, errors, scale
 * changes and key events. Link taps are routed so that hosts ending in the checked suffix stay in
 * the WebView, other hosts open in an external app through ACTION_VIEW, and mailto links open an
 * email composer. UI updates and routing are skipped while the fragment has no context.
 */
package app.ui.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.download.DownloadUtils;

public class NewsWebViewClient extends WebViewClient {

    //FRAGMENT INSTANCE
    public final WebPageFragment fragment;

    /**
     * Only the fragment is stored. Its urlText, faviconView and webView fields are read on each
     * page event.
     */
    public NewsWebViewClient(WebPageFragment fragment, FragmentCallbacks fragmentCallbacks) {
        this.fragment = fragment;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.e(WebPageFragment.TAG, "onLoadResource url : " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // getContext() is null once the fragment is detached, so this guard keeps its views from
        // being touched then.
        if(fragment.getContext() != null) {
            Log.e(WebPageFragment.TAG, "onPageFinished original url : " + view.getOriginalUrl());
            fragment.updateNavIcons();
            fragment.urlText.setText(view.getTitle());
            // At finish, the favicon comes from the WebView itself; onPageStarted uses the favicon
            // argument it is passed.
            fragment.faviconView.setImageBitmap(fragment.webView.getFavicon());
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if(fragment.getContext() != null) {
            Log.e(WebPageFragment.TAG, "onPageStarted original url : " + view.getOriginalUrl());
            fragment.updateNavIcons();
            fragment.urlText.setText(view.getTitle());
            fragment.faviconView.setImageBitmap(favicon);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(WebPageFragment.TAG, "errorCode : " + errorCode + " , error description : " + description + " , failing url : " + failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
        Log.e(WebPageFragment.TAG, "host : " + host + " , realm : " + realm);
    }

    /**
     * This overload is called only on API 21 and later. It logs the HTTP status and URL and leaves
     * the displayed content alone.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Log.e(WebPageFragment.TAG, "errorCode : " + errorResponse.getStatusCode() + " , failing url : " + request.getUrl());
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
        Log.e(WebPageFragment.TAG, "realm : " + realm + " , account : " + account + " , args : " + args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient handling cancels the load, so pages with certificate errors
        // are not displayed.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        Log.e(WebPageFragment.TAG, "oldScale : " + oldScale + " , newScale : " + newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        Log.e(WebPageFragment.TAG, "key event : " + event.getDisplayLabel());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);

    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Log.e(WebPageFragment.TAG, "key event : " + event.getDisplayLabel());
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(fragment.getContext() != null) {
            if (!DownloadUtils.isNullOrEmpty(url)) {
                // A mailto URL is opaque, so Uri.getHost() returns null for it, and it falls to
                // the mailto branch below instead of the host test.
                if (!DownloadUtils.isNullOrEmpty(Uri.parse(url).getHost())) {

                    if (!Uri.parse(url).getHost().endsWith("nasa.gov")) {
                        // If no app can open the URL, a long toast asks for a browser, and true is
                        // still returned, so the WebView stays on its current page.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            fragment.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            //FallBack
                            Toast.makeText(fragment.getContext(), "No application can handle this request. Please install a web browser", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        return true;
                    }
                    else if(url.startsWith("mailto:")){
                        // ACTION_SENDTO with mailto data limits the choices to email apps, and the
                        // subject is pre-filled. The intent starts only if resolveActivity finds a
                        // handler; otherwise the tap does nothing.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse(url)); // This ensures only email apps handle
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Space News");
                        if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                            fragment.startActivity(intent);
                        }
                        return true;
                    }else{
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                else if(url.startsWith("mailto:")){
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url)); // This ensures only email apps handle
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Space News");
                    if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
                        fragment.startActivity(intent);
                    }
                    return true;
                }
                else
                    return super.shouldOverrideUrlLoading(view, url);
            }
            else
                return super.shouldOverrideUrlLoading(view, url);
        }

        // A detached fragment returns false, so the WebView loads the URL itself.
        return false;
    }
}
