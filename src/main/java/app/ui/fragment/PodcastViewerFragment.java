package app.ui.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import c.d.b.b.e1;
import c.d.b.b.n1.k;
import c.d.b.b.q1.b0;
import c.d.b.b.s1.l;
import c.d.b.b.s1.n;
import c.d.b.b.u1.a0;
import c.d.b.b.u1.x;
import c.d.b.b.v1.l0;
import c.d.b.c.a.e_2;
import c.d.b.c.a.j;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.HashMap;
import java.util.Map;

public class PodcastViewerFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = PodcastViewerFragment.class.getSimpleName();

    public View rootView = null;

    public j adView;

    public String podcastUrl = "";

    public PlayerView playerView;
    public e1 player;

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
    public DialogListener deleteDialogListener = new PodcastDeleteDialogListener(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_podcast_viewer, container, false);
        return  rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (l0.a < 24) {
            releasePlayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (l0.a < 24 || player == null) {
            preparePlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (l0.a >= 24) {
            preparePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (l0.a >= 24) {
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
        adView = new j(getContext());
        adView.d(getString(R.string.imageDownloadedInterstitialAdUnitId));
        adView.b(new e_2.a_2().a());
        adView.c(new PodcastDetailAdListener(this));

        playerView = rootView.findViewById(R.id.podcast_view);

        progressBar = rootView.findViewById(R.id.progressBar);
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

        playerListener = new PodcastPlayerListener(this, null);

        adjustPlayerSize(true);
    }

    public final void preparePlayer() {

        if (player == null) {
            // limit video size to below 720p
            n trackSelector = new n();
            l current = trackSelector.d.get();
            SparseArray copiedOverrides = new SparseArray<>();
            for (int i = 0; i < current.B.size(); i++) {
                copiedOverrides.put(current.B.keyAt(i), new HashMap<>((Map) current.B.valueAt(i)));
            }
            SparseBooleanArray copiedFlags = current.C.clone();
            l parameters;
            parameters = new l(1279, 719, current.j, current.k, current.l, current.m, current.n, current.o,
                    current.p, current.q, current.b, current.r, current.s, current.t, current.u, current.v_2,
                    current.w, current.c_3, current.d, current.e, current.f, current.x, current.y, current.z,
                    current.A, copiedOverrides, copiedFlags);

            // apply the new parameters and notify the player when they changed
            if (!trackSelector.d.getAndSet(parameters).equals(parameters)) {
                c.d.b.b.i0 invalidationListener = trackSelector.a;
                if (invalidationListener != null) {
                    invalidationListener.h.c(11);
                }
            }

            player = b.w.r0.k0(getContext(), trackSelector);
        }

        playerView.setPlayer(player);

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        player.j(2);

        Uri uri = Uri.parse(podcastUrl);

        x dsFactory = new x(getContext(), "exoplayer");
        k extractorsFactory = new k();
        a0 loadErrorHandlingPolicy = new a0();

        b0 mediaSource = new b0(uri, dsFactory,
                extractorsFactory, loadErrorHandlingPolicy, null, 1 * 1024 * 1024, null);

        player.h0(playWhenReady);
        player.m0(resumeWindow, resumePosition);
        player.s0(playerListener);
        player.g(mediaSource, false, false);
    }

    public final void releasePlayer(boolean stop) {
        if (player != null)
        {
            if (stop) {
                playWhenReady = false;
                resumePosition = 0;
                resumeWindow = 0;
            } else {
                playWhenReady = player.n0();
                resumePosition = player.E0();
                resumeWindow = player.B0();
            }
            player.z0(playerListener);
            player.h();
            player = null;
        }
    }

    public final void adjustPlayerSize(boolean isPortrait) {

        // measurements
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = width;

        if (isPortrait){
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
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btnPlay: {
                if (player == null) {
                    playWhenReady = true;
                    preparePlayer();
                } else {
                    player.h0(true);
                }
                break;
            }
            case R.id.btnPause: {
                if (player != null) {
                    player.h0(false);
                }
                break;
            }
            case R.id.btnRetry: {
                errorLayout.setVisibility(View.GONE);

                playWhenReady = true;

                preparePlayer();
                break;
            }
            case R.id.imgBtnFullScreen: {
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // normally change orientation and display size
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            }
            case R.id.deleteDownloadedPodcast: {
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

    public static void showError(PodcastViewerFragment viewerFragment) {
        viewerFragment.playButton.setVisibility(View.GONE);
        viewerFragment.pauseButton.setVisibility(View.GONE);
        viewerFragment.progressBar.setVisibility(View.GONE);
        viewerFragment.errorLayout.setVisibility(View.VISIBLE);

        viewerFragment.releasePlayer(true);
    }

}
