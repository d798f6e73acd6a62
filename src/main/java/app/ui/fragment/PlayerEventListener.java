/*
 * Maps ExoPlayer state changes and errors onto PodcastDetailFragment's progress bar, error layout
 * and play/pause buttons. Buffering shows only the progress bar. Ready shows pause while playing
 * and play while paused. Ended shows play, returns a landscape activity to portrait, releases the
 * player and sets the owner's downloaded flag. Any other state and any player error switch the
 * owner to its error state, and each state change is logged under the owner's tag.
 */
package app.ui.fragment;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

public class PlayerEventListener implements Player.EventListener {
    public final PodcastDetailFragment owner;

    PlayerEventListener(PodcastDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Used only for the log line, and it stays UNKNOWN for states that fall to the default
        // case.
        String textState = "UNKNOWN_STATE             -";
        switch (state) {
            case Player.STATE_BUFFERING:
                textState = "ExoPlayer.STATE_BUFFERING -";
                this.owner.progressBar.setVisibility(View.VISIBLE);
                this.owner.errorLayout.setVisibility(View.GONE);
                this.owner.playButton.setVisibility(View.GONE);
                this.owner.pauseButton.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED /*4*/:
                textState = "ExoPlayer.STATE_ENDED     -";
                this.owner.progressBar.setVisibility(View.GONE);
                this.owner.errorLayout.setVisibility(View.GONE);
                this.owner.playButton.setVisibility(View.VISIBLE);
                this.owner.pauseButton.setVisibility(View.GONE);
                // Only a requested landscape orientation is reset; other orientations are left
                // unchanged.
                if (this.owner.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    this.owner.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Called from inside the player's own callback, after the views have already been
                // reset.
                this.owner.releasePlayer(true);
                this.owner.downloaded = true;
                break;
            // Idle changes no views, so whatever the previous state showed stays on screen.
            case Player.STATE_IDLE /*1*/:
                textState = "ExoPlayer.STATE_IDLE      -";
                break;
            case Player.STATE_READY /*3*/:
                textState = "ExoPlayer.STATE_READY     -";
                this.owner.progressBar.setVisibility(View.GONE);
                this.owner.errorLayout.setVisibility(View.GONE);
                // playWhenReady false means ready but paused, so the play button is shown instead
                // of pause.
                if (playWhenReady) {
                    this.owner.playButton.setVisibility(View.GONE);
                    this.owner.pauseButton.setVisibility(View.VISIBLE);
                } else {
                    this.owner.playButton.setVisibility(View.VISIBLE);
                    this.owner.pauseButton.setVisibility(View.GONE);
                }
                break;
            default:
                PodcastDetailFragment.showErrorState(this.owner);
                break;
        }
        Log.d(this.owner.logTag, "changed state to " + textState + " playWhenReady: " + this.owner.autoPlay);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(this.owner.logTag, "error occurred : " + error.getLocalizedMessage());
        PodcastDetailFragment.showErrorState(this.owner);
    }
}
