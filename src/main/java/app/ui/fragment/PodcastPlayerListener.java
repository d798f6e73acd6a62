package app.ui.fragment;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;

import c.d.b.b.i1;
import c.d.b.b.t0;
import c.d.b.b.w0;

/**
 * Event Listeners of ExoPlayer for capturing every events which are integrated with UI.
 */
@SuppressWarnings("ALL")
public class PodcastPlayerListener implements w0.a_2 {
    public final PodcastViewerFragment fragment;

    public PodcastPlayerListener(final PodcastViewerFragment fragmentInstance, PodcastDetailAdListener podcastDetailAdListener) {
        this.fragment = fragmentInstance;
    }

    @Override
    public void b(boolean playWhenReady, int playbackState) {
        String stateString;
        switch (playbackState) {
            case 1:
                stateString = "ExoPlayer.STATE_IDLE      -";
                break;
            case 2:
                stateString = "ExoPlayer.STATE_BUFFERING -";
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.errorLayout.setVisibility(View.GONE);
                fragment.playButton.setVisibility(View.GONE);
                fragment.pauseButton.setVisibility(View.GONE);
                break;
            case 3:
                stateString = "ExoPlayer.STATE_READY     -";
                fragment.progressBar.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.GONE);
                if (playWhenReady) {
                    fragment.playButton.setVisibility(View.GONE);
                    fragment.pauseButton.setVisibility(View.VISIBLE);
                } else {
                    fragment.playButton.setVisibility(View.VISIBLE);
                    fragment.pauseButton.setVisibility(View.GONE);
                }
                break;
            case 4:
                stateString = "ExoPlayer.STATE_ENDED     -";
                fragment.progressBar.setVisibility(View.GONE);
                fragment.errorLayout.setVisibility(View.GONE);
                fragment.playButton.setVisibility(View.VISIBLE);
                fragment.pauseButton.setVisibility(View.GONE);

                if (fragment.i().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    fragment.i().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                fragment.releasePlayer(true);
                fragment.isDeleting = true;
                break;
            default:
                PodcastViewerFragment.showErrorState(fragment);
                stateString = "UNKNOWN_STATE             -";
                break;
        }
        Log.d(PodcastViewerFragment.TAG, "changed state to " + stateString
                + " playWhenReady: " + fragment.playWhenReady);
    }

    @Override
    public void j(c.d.b.b.z error) {
        /*Will be called when an error occurs*/
        Log.d(PodcastViewerFragment.TAG, "error occurred : " + error.getLocalizedMessage());
        PodcastViewerFragment.showErrorState(fragment);
    }

    @Override
    public void i(int reason) {
        w0.a_2.super.i(reason);
    }

    @Override
    public void h(i1 timeline, Object manifest, int reason) {
        w0.a_2.super.h(timeline, manifest, reason);
    }

    @Override
    public void t(c.d.b.b.q1.n0 trackGroups, c.d.b.b.s1.t trackSelections) {
        w0.a_2.super.t(trackGroups, trackSelections);
    }

    @Override
    public void c(boolean isLoading) {
        w0.a_2.super.c(isLoading);
    }

    @Override
    public void y(t0 playbackParameters) {
        w0.a_2.super.y(playbackParameters);
    }

    @Override
    public void d(int repeatMode) {
        w0.a_2.super.d(repeatMode);
    }

    @Override
    public void l() {
        w0.a_2.super.l();
    }

    @Override
    public void w(boolean shuffleModeEnabled) {
        w0.a_2.super.w(shuffleModeEnabled);
    }
}
