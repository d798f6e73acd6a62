// Stand-in for Google Mobile Ads' UnifiedNativeAd: a native ad is only its headline here; none is ever served.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public abstract String getHeadline();
}
