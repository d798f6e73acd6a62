/*
 * Plays a podcast from podcastUrl with ExoPlayer in a full-screen, drawer-locked screen. It also
 * offers play, pause, retry, an orientation toggle and a delete dialog. The lifecycle methods
 * create the player through preparePlayer and tear it down through releasePlayer. In between, the
 * play state, window and position are kept in fields so playback resumes where it stopped.
 * adjustPlayerSize resizes the view for each orientation, and showError swaps the controls for the
 * error layout and releases the player with its state reset.
 */
package app.ui.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.callback.DialogListener;
import app.download.DownloadUtils;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.HashMap;
import java.util.Map;

public class PodcastViewerFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = PodcastViewerFragment.class.getSimpleName();

    public View rootView = null;

    public InterstitialAd interstitialAd;

    /**
     * Read once in onViewCreated to decide whether the full-screen button shows, so it must be set
     * before the view is created.
     */
    public String podcastUrl = "";

    public PlayerView playerView;
    public SimpleExoPlayer player;

    /**
     * Resume state saved by releasePlayer and applied by preparePlayer; its defaults start
     * playback at once from the beginning of the first window.
     */
    public boolean playWhenReady = true;
    public int resumeWindow = 0;
    public long resumePosition  = 0;

    public ImageView playButton;
    public ImageView pauseButton;
    public ImageView fullScreenButton;
    public ProgressBar progressBar;

    public PodcastPlayerListener playerListener;

    public RelativeLayout errorLayout;
    public Button retryButton;
    public Button deleteButton;

    public boolean isDeleting = false;
    /**
     * Created with the fragment and handed to DownloadUtils only when the delete button is
     * pressed.
     */
    public DialogListener deleteDialogListener = new PodcastDeleteDialogListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_podcast_viewer, container, false);
        return  rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // From API 24 the player lives from onStart to onStop; below that, from onResume to
        // onPause. Each release is paired with the matching prepare.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 24+ onStart has normally created the player already, so this prepares again only
        // when it is still null.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            preparePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated runs before onStart, so playerView and playerListener already exist when
        // preparePlayer uses them here.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            preparePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing false saves the current position and play state so the next onStart resumes from
        // them.
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // hide navigation drawer toggle button and hide action bar
        ((HomeActivity)getActivity()).getSupportActionBar().hide();

        // hide status bar
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // lock navigation drawer
        ((HomeActivity)getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ((HomeActivity) getActivity()).currentFragmentTag = PodcastViewerFragment.class.getSimpleName();

        // load interstitial ad
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.imageDownloadedInterstitialAdUnitId));
        // The ad is requested here so it can load in the background; PodcastDetailAdListener is
        // given this fragment to act on ad events.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new PodcastDetailAdListener(this));

        playerView = rootView.findViewById(R.id.podcast_view);

        progressBar = rootView.findViewById(R.id.progressBar);
        // MULTIPLY tints the spinning drawable with the light_white color instead of its default.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.light_white), PorterDuff.Mode.MULTIPLY);

        playButton = rootView.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);

        pauseButton = rootView.findViewById(R.id.btnPause);
        pauseButton.setOnClickListener(this);

        fullScreenButton = rootView.findViewById(R.id.imgBtnFullScreen);
        fullScreenButton.setImageResource(R.drawable.ic_maximize);
        fullScreenButton.setOnClickListener(this);

        // don't show full screen button when an audio podcast is playing
        if (podcastUrl.endsWith(".mp3")) {
            fullScreenButton.setVisibility(View.GONE);
        } else {
            fullScreenButton.setVisibility(View.VISIBLE);
        }

        errorLayout = rootView.findViewById(R.id.relError);

        retryButton = rootView.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);

        deleteButton = rootView.findViewById(R.id.deleteDownloadedPodcast);
        deleteButton.setOnClickListener(this);

        // Must exist before preparePlayer attaches it; releasePlayer detaches the same instance.
        playerListener = new PodcastPlayerListener(this, null);

        // Starts in the portrait layout, with half-height video and the delete button visible.
        adjustPlayerSize(true);
    }

    public final void preparePlayer() {

        // Reuses an existing player. Only after releasePlayer has nulled it is a new one built.
        if (player == null) {
            // limit video size to below 720p
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // apply the new parameters and notify the player when they changed
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(1279, 719));

            // The track selector is fixed when the player is built, so the size limit applies to
            // every later prepare of this player.
            player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();
        }

        playerView.setPlayer(player);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        // Together with RESIZE_MODE_FILL above, the video fills the view, and frames are cropped
        // rather than letterboxed.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        Uri uri = Uri.parse(podcastUrl);

        DefaultDataSourceFactory dsFactory = new DefaultDataSourceFactory(getContext(), "exoplayer");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

        // Progressive source, meaning a single file streamed or read directly, with default
        // extractors and error policy. The URI is whatever podcastUrl holds at this moment.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dsFactory,
                extractorsFactory).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(uri);

        player.setPlayWhenReady(playWhenReady);
        // Applies the state saved by releasePlayer, for example window 0 at 42000 ms after a stop,
        // before preparing so playback starts there.
        player.seekTo(resumeWindow, resumePosition);
        player.addListener(playerListener);
        // The two false arguments keep the seek position just set and do not reset the player's
        // state.
        player.prepare(mediaSource, false, false);
    }

    /**
     * Pass true to forget progress, so the next prepare starts paused at 0. Pass false to remember
     * the play state, position and window for the next prepare. Does nothing when no player
     * exists.
     */
    public final void releasePlayer(boolean stop) {
        if (player != null)
        {
            if (stop) {
                playWhenReady = false;
                resumePosition = 0;
                resumeWindow = 0;
            } else {
                playWhenReady = player.getPlayWhenReady();
                resumePosition = player.getCurrentPosition();
                resumeWindow = player.getCurrentWindowIndex();
            }
            player.removeListener(playerListener);
            // Nulling the field after release makes preparePlayer build a fresh player next time.
            player.release();
            player = null;
        }
    }

    public final void adjustPlayerSize(boolean isPortrait) {

        // measurements
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The display metrics follow the current orientation, so the width and height are swapped
        // after a rotation.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = width;

        if (isPortrait){
            // Portrait uses half the screen height: a 1080x2340 display gives a 1080x1170 player.
            layoutParams.height = (int) (height / 2);
        } else {
            layoutParams.height = height;
        }

        playerView.setLayoutParams(layoutParams);

        if (isPortrait) {
            fullScreenButton.setImageResource(R.drawable.ic_maximize);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            fullScreenButton.setImageResource(R.drawable.ic_minimize);
            // The delete button is hidden in landscape so the video area holds only the player.
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnPlay: {
                // The player can be null after an error or a release; a new player is then
                // prepared and starts playing once ready.
                if (player == null) {
                    playWhenReady = true;
                    preparePlayer();
                } else {
                    player.setPlayWhenReady(true);
                }
                break;
            }
            case R.id.btnPause: {
                // A pause before any player exists is ignored.
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                break;
            }
            case R.id.btnRetry: {
                errorLayout.setVisibility(View.GONE);

                // showError reset the resume state to paused at 0, so retry turns playback back on
                // and starts from the beginning.
                playWhenReady = true;

                preparePlayer();
                break;
            }
            case R.id.imgBtnFullScreen: {
                // Any requested orientation other than portrait, including the unspecified
                // default, switches to portrait. The layout is then resized in
                // onConfigurationChanged.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // normally change orientation and display size
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            }
            case R.id.deleteDownloadedPodcast: {
                // The listener is stored in a static field of DownloadUtils before the dialog is
                // shown, so the dialog's answer reaches this fragment's
                // PodcastDeleteDialogListener.
                DownloadUtils.listener = deleteDialogListener;
                DownloadUtils.showErrorDialog(getContext(), getString(R.string.sure_to_delete_podcast),
                        105, false, "Delete", false, false);
                break;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every non-portrait orientation, including undefined, takes the landscape layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait
            Log.e(TAG, "Portrait Configuration");
            adjustPlayerSize(true);

        } else {
            // In landscape
            Log.e(TAG, "Landscape Configuration");
            adjustPlayerSize(false);
        }
    }

    /**
     * Takes the fragment as an argument, so code holding a fragment reference can switch it into
     * the error state. Releasing with true drops the saved position, so a later retry or play
     * starts over.
     */
    public static void showError(PodcastViewerFragment viewerFragment) {
        viewerFragment.playButton.setVisibility(View.GONE);
        viewerFragment.pauseButton.setVisibility(View.GONE);
        viewerFragment.progressBar.setVisibility(View.GONE);
        viewerFragment.errorLayout.setVisibility(View.VISIBLE);

        viewerFragment.releasePlayer(true);
    }

}
