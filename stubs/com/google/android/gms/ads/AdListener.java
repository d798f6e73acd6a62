// Stand-in for Google Mobile Ads' AdListener: a base class whose callbacks do nothing; no ad ever calls it here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
