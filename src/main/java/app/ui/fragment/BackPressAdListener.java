/*
 * Ad listener that performs a back press on the owning podcast detail fragment's activity once the
 * ad is closed.
 */
package app.ui.fragment;

import com.google.android.gms.ads.AdListener;

public class BackPressAdListener extends AdListener {
    public final PodcastDetailFragment owner;

    public BackPressAdListener(PodcastDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        this.owner.getActivity().onBackPressed();
    }
}
