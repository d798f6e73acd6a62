package com.app.spacenewstrishul;

import android.app.Application;
import android.util.Log;

import app.listener.NewsEventForwarder;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * Application class: starts the Mobile Ads SDK once per process.
 */
public class ApplicationSpaceNews extends Application {

    public final String tag = ApplicationSpaceNews.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs once per process, so the SDK starts once; the forwarder is
        // handed this Application and reports completion through onAdsInitialized.
        MobileAds.initialize(this, new NewsEventForwarder(this));
    }

    /**
     * Called by NewsEventForwarder when the Mobile Ads SDK has finished initializing.
     *
     * @param status the initialization status of the ad adapters
     */
    public void onAdsInitialized(InitializationStatus status) {
        Log.d(tag, "Mobile Ads initialized: " + status);
    }
}
