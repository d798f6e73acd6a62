package app.ui.fragment;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener that returns to the previous screen when its callback fires.
 */
public class PodcastDetailAdListener extends AdListener {
    public final PodcastViewerFragment fragment;

    public PodcastDetailAdListener(final PodcastViewerFragment fragmentInstance) {
        this.fragment = fragmentInstance;
    }

    /**
     * Closing the ad pops back to the previous screen, the same as a back press.
     */
    @Override
    public void onAdClosed() {
        fragment.getActivity().onBackPressed();
    }
}
