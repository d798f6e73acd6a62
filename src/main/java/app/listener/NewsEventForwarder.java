/*
 * Forwards the ads SDK initialization-complete callback to the application object. It passes the
 * same InitializationStatus unchanged to onAdsInitialized and keeps no other state.
 */
package app.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.app.spacenewstrishul.ApplicationSpaceNews;

public final class NewsEventForwarder implements OnInitializationCompleteListener {
    public final ApplicationSpaceNews app;

    public NewsEventForwarder(ApplicationSpaceNews app) {
        this.app = app;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        this.app.onAdsInitialized(status);
    }
}
