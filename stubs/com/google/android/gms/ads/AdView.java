// Stand-in for Google Mobile Ads' AdView: a view group, as a banner is, that holds no child, as no
// ad is ever served here; so it measures 0 high and takes no room from the screen beside it.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Resettable here; the SDK throws on reset.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        // Loads nothing: there is no ad service here.
    }
}
