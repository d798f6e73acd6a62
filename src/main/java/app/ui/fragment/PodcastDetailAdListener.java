package app.ui.fragment;

import c.d.b.c.a.c_2;

/**
 * Ad listener that returns to the previous screen when its callback fires.
 */
public class PodcastDetailAdListener extends c_2 {
    public final PodcastViewerFragment fragment;

    public PodcastDetailAdListener(final PodcastViewerFragment fragmentInstance) {
        this.fragment = fragmentInstance;
    }

    @Override
    public void b() {
        fragment.i().onBackPressed();
    }
}
