/*
 * Mirrors ExoPlayer state changes onto the controls of a PodcastViewerFragment. Buffering shows
 * the spinner. Ready shows play or pause according to playWhenReady. The end of playback shows
 * play, returns a landscape screen to portrait and releases the player. Player errors and any
 * state outside the four known ones call PodcastViewerFragment.showError, and the remaining
 * callbacks only forward to the interface.
 */
package app.ui.fragment;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Event Listeners of ExoPlayer for capturing every events which are integrated with UI.
 */
@SuppressWarnings("ALL")
public class PodcastPlayerListener implements Player.EventListener {
    public final PodcastViewerFragment fragment;

    public PodcastPlayerListener(final PodcastViewerFragment fragmentInstance, PodcastDetailAdListener podcastDetailAdListener) {
        this.fragment = fragmentInstance;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        String stateString;
        // Cases 1 to 4 are ExoPlayer's idle, buffering, ready and ended states, as the log labels
        // show. Idle only logs and changes no view.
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
                // Uses the callback's playWhenReady: a ready but paused player shows play, and a
                // playing one shows pause.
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

                // Leaves forced landscape so the screen returns to portrait when playback ends.
                if (fragment.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

                fragment.releasePlayer(true);
                fragment.isDeleting = true;
                break;
            // Any value outside 1 to 4 is handled as an error.
            default:
                PodcastViewerFragment.showError(fragment);
                stateString = "UNKNOWN_STATE             -";
                break;
        }
        Log.d(PodcastViewerFragment.TAG, "changed state to " + stateString
                + " playWhenReady: " + fragment.playWhenReady);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        /*Will be called when an error occurs*/
        Log.d(PodcastViewerFragment.TAG, "error occurred : " + error.getLocalizedMessage());
        PodcastViewerFragment.showError(fragment);
    }

    /**
     * These overrides call the interface's default methods and add no behavior of their own.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }
}
