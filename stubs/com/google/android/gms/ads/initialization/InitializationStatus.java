// Stand-in for Google Mobile Ads' InitializationStatus: an empty status; there are no ad adapters here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus: no adapters";
    }
}
