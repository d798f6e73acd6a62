/*
 * Listens for an interstitial ad closing and then runs the back action of the detail fragment's
 * activity.
 */
package app.ui.fragment;

import com.google.android.gms.ads.AdListener;

public class BackPressHandler extends AdListener {

    public final ContentDetailFragment fragment;

    public BackPressHandler(ContentDetailFragment detailFragment) {
        this.fragment = detailFragment;
    }

    @Override
    public void onAdClosed() {
        fragment.getActivity().onBackPressed();
    }
}
