/*
 * Shows one podcast episode, audio or video, with an ExoPlayer, its title, date and description, a
 * banner and an interstitial ad, and menu actions to download, favorite or share it. onViewCreated
 * runs loadContent, which sets up the bars and the ad container before initViews, whose layout
 * step needs that container. Depending on the API level, the lifecycle callbacks create the player
 * in initPlayer and tear it down in releasePlayer. autoPlay, windowIndex and playbackPositionMs
 * carry the playback point from one player instance to the next. Player state changes reach the
 * views through PlayerEventListener, errors end in showErrorState, and onBytesLoaded writes
 * received bytes into the "Space News" folder.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.download.DownloadDialogFragment;
import app.download.DownloadUtils;
import app.callback.BitmapCallback;
import app.database.FavoriteDao;
import app.model.NewsItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.InterstitialAd;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * This is responsible for prepare play and manipulate all exoplayer & UI Components.
 * This class uses interface (BitmapCallback).
 */
@SuppressWarnings("ALL")
public class PodcastDetailFragment extends Fragment implements BitmapCallback, View.OnClickListener {

    public final String logTag = PodcastDetailFragment.class.getSimpleName();

    public Button readFullStoryButton;

    public Menu menu;

    /**
     * Inflated once in onCreateView. Every findViewById in this class goes through it, so
     * loadContent and initViews can only work after onCreateView.
     */
    public View rootView = null;
    public View bottomView;

    public Button retryButton;

    /**
     * Null whenever no player is alive: releasePlayer sets it back to null and initPlayer builds
     * one only in that case. Null checks on it therefore mean "no player exists".
     */
    public SimpleExoPlayer player;
    public PlayerEventListener playerListener;

    /**
     * When true, the favorite menu item is hidden and initViews checks the network before showing
     * the player. This class only reads it.
     */
    public boolean isOffline = false;
    /**
     * Set to true once onBytesLoaded has finished writing a download to disk.
     */
    public boolean downloaded = false;

    public PlayerView playerView;
    public ImageView playButton;
    public ImageView pauseButton;
    public ImageView fullScreenButton;
    public ProgressBar progressBar;
    public ScrollView descriptionScroll;
    public RelativeLayout errorLayout;
    public TextView internetMessageView;
    public LinearLayout adContainer;
    public InterstitialAd interstitialAd;
    public TextView titleView;
    public TextView dateView;
    public TextView descriptionView;
    public RelativeLayout playerContainer;
    public LinearLayout networkErrorLayout;

    /**
     * These three fields hold the playback point between player instances. releasePlayer stores
     * them, or resets them to false, 0 and 0 after an error, and initPlayer feeds them to
     * setPlayWhenReady and seekTo.
     */
    public boolean autoPlay = true;
    public int windowIndex = 0;
    public long playbackPositionMs = 0L;

    /**
     * Created in loadContent. isFavorite and the favorite menu action open it before each query.
     */
    public FavoriteDao favoritesDb;
    /**
     * Must be set before the view is created, since loadContent, initViews and the options menu
     * read its fields straight away.
     */
    public NewsItem podcast;

    /**
     * Switches the screen to the error panel and releases the player with isError true. That drops
     * the saved position to zero, so a later retry starts the episode from the beginning.
     */
    public static void showErrorState(PodcastDetailFragment instance) {
        instance.playButton.setVisibility(View.GONE);
        instance.pauseButton.setVisibility(View.GONE);
        instance.progressBar.setVisibility(View.GONE);
        instance.errorLayout.setVisibility(View.VISIBLE);
        instance.releasePlayer(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Kept so the favorite action can later find its item and swap the icon.
        this.menu = menu;
        menuInflater.inflate(R.menu.menu_content_detail, menu);
        MenuItem favoriteMenu = menu.findItem(R.id.action_favorite);
        if (favoriteMenu != null) {
            // Offline content hides the favorite action. Otherwise the icon reflects the database:
            // red for a stored favorite, white when not stored.
            if (isOffline) {
                favoriteMenu.setVisible(false);
            } else {
                favoriteMenu.setVisible(true);
                if (isFavorite()) {
                    favoriteMenu.setIcon(R.drawable.ic_favorite_red_24dp);
                } else {
                    favoriteMenu.setIcon(R.drawable.ic_favorite_white_24dp);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_podcasts_detail, viewGroup, false);
        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Pauses playback first, then shows the download dialog with this fragment, a
            // BitmapCallback, as its target and the episode as its content.
            case R.id.action_download:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
                downloadDialogFragment.targetFragment = this;
                downloadDialogFragment.setCancelable(false);
                // The dialog usually does not exist before show, hence the null check.
                // setCancelable on the DialogFragment already applies to the dialog it creates.
                Dialog dialog = downloadDialogFragment.getDialog();
                if (dialog != null)
                    dialog.setCancelable(false);

                downloadDialogFragment.imageInfo = podcast;
                downloadDialogFragment.show(supportFragmentManager, "Sample Fragment");

                downloadDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_90);
                break;
            case R.id.action_favorite:
                MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
                // Toggles the favorite. A missing entry is inserted; an existing one is deleted by
                // title, imageSize and source. insertFavorite returning -1 or deleteFavorite
                // returning 0 counts as failure, which shows error_occured and leaves the icon and
                // the count unchanged.
                if (!isFavorite()) {
                    if (favoritesDb.insertFavorite(podcast) != -1) {
                        DownloadUtils.showToast(getContext(),
                                getString(R.string.added_in_favorite)
                        );
                        if (favoriteItem != null) {
                            favoriteItem.setIcon(R.drawable.ic_favorite_red_24dp);
                        }
                        ((HomeActivity) getActivity()).updateFavoritesCount();
                    } else {
                        DownloadUtils.showToast(getContext(),
                                getString(R.string.error_occured)
                        );
                    }
                } else {
                    favoritesDb.open();
                    if (favoritesDb.deleteFavorite(podcast.title, podcast.imageSize, podcast.source) != 0) {
                        DownloadUtils.showToast(getContext(),
                                getString(R.string.removed_from_favorite)
                        );
                        if (favoriteItem != null) {
                            favoriteItem.setIcon(R.drawable.ic_favorite_white_24dp);
                        }
                        ((HomeActivity) getActivity()).updateFavoritesCount();
                    } else {
                        DownloadUtils.showToast(getContext(),
                                getString(R.string.error_occured)
                        );
                    }
                }
                break;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // The shared text is the check_link string, then " : ", then podcast.url.
                String contentUrl = getString(R.string.check_link)
                        + " : " + podcast.url;
                sendIntent.putExtra(Intent.EXTRA_TEXT, contentUrl);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent,
                        getString(R.string.share_using)
                ));
                break;
        }
        // Returns true for every item, including ones not handled above, so the event always stops
        // here.
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 24 and up, onStop does the release, so a paused but still visible screen keeps
        // its player. Below that, onPause releases it.
        if (Util.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 24 and up this only fires when the player was released while the screen stayed
        // started, for example after an error. A resume then rebuilds it.
        if (Util.SDK_INT < Build.VERSION_CODES.N || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // All view setup is deferred to loadContent, which the offline retry button can run again.
        loadContent();
    }

    /**
     * Reads the favorites of the episode's source category and compares title and imageSize joined
     * by "_" with cursor columns 1 and 6. For example, title "Mars" with size "20MB" matches a row
     * whose columns hold "Mars" and "20MB". An empty cursor gives false, and the cursor is closed
     * before returning.
     */
    public final boolean isFavorite() {
        favoritesDb.open();
        Cursor cursor = favoritesDb.getFavoritesByCategory(podcast.source);
        boolean isFav = false;
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if ((podcast.title + "_" + podcast.imageSize)
                        .equals(cursor.getString(1) + "_" + cursor.getString(6))) {
                    isFav = true;
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return isFav;
    }

    public final void loadBannerAd(final AdView adView) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width to dp for the adaptive banner. For example, 1080 px at density
        // 2.75 gives 392.7, which the cast truncates to 392.
        int adWidth = (int) (widthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Each call replaces the previous interstitial with a fresh one and starts loading it. Since
     * loadContent calls it, every reload requests a new ad.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.imageDownloadedInterstitialAdUnitId));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new BackPressAdListener(PodcastDetailFragment.this));
    }

    /**
     * Undoes the fullscreen state: shows the action bar, clears the fullscreen and translucent
     * flags and paints the status bar colorPrimaryDark.
     */
    public final void setupStatusBar() {
        ((HomeActivity) getActivity()).getSupportActionBar().show();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        View decor = getActivity().getWindow().getDecorView();
        // The light-status-bar flag exists only from API 23, so only those devices get dark status
        // bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public final void initViews() {
        bottomView = rootView.findViewById(R.id.viewBottom);
        playerContainer = rootView.findViewById(R.id.relLayoutPodcastView);
        networkErrorLayout = rootView.findViewById(R.id.linLayoutPodcastsDetailNetworkError);
        internetMessageView = rootView.findViewById(R.id.txtImageofthedayDetailInternetNotAvailableMessage);
        // Only offline content checks the network here. With no connection, the player area
        // becomes INVISIBLE, so it keeps its space, and the retry button re-runs the whole
        // loadContent.
        if (isOffline) {
            if (!DownloadUtils.isNetworkAvailable(getContext())) {
                networkErrorLayout.setVisibility(View.VISIBLE);
                playerContainer.setVisibility(View.INVISIBLE);
                // This local button is the network-error retry. The retryButton field assigned
                // below is the player-error retry handled in onClick.
                Button retryButton = rootView.findViewById(R.id.btnPodcastsDetailRetry);
                retryButton.setOnClickListener(v -> {
                    loadContent();
                });
            } else {
                networkErrorLayout.setVisibility(View.INVISIBLE);
                playerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            networkErrorLayout.setVisibility(View.INVISIBLE);
            playerContainer.setVisibility(View.VISIBLE);
        }

        descriptionScroll = rootView.findViewById(R.id.scrollViewPodcastDescription);
        titleView = rootView.findViewById(R.id.txtImageOfTheDayDetailInflateViewPagerTitle);
        dateView = rootView.findViewById(R.id.txtImageOfTheDayDetailInflateViewPagerDate);
        descriptionView = rootView.findViewById(R.id.txtImageOfTheDayDetailInflateViewPagerDescription);
        playerView = rootView.findViewById(R.id.podcast_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Tints the loading spinner by multiplying the light_white color onto its drawable.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.light_white),
                        android.graphics.PorterDuff.Mode.MULTIPLY);
        playButton = rootView.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        pauseButton = rootView.findViewById(R.id.btnPause);
        pauseButton.setOnClickListener(this);
        fullScreenButton = rootView.findViewById(R.id.imgBtnFullScreen);
        fullScreenButton.setImageResource(R.drawable.ic_action_full_screen);
        fullScreenButton.setOnClickListener(this);
        errorLayout = rootView.findViewById(R.id.relError);
        retryButton = rootView.findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);

        // One listener object per load, so initPlayer and releasePlayer add and remove the same
        // instance.
        playerListener = new PlayerEventListener(this);

        // Starts with the portrait layout. This step reads adContainer, so loadContent must assign
        // it before calling initViews.
        applyOrientationLayout(true);

        titleView.setText(podcast.title);
        dateView.setText(podcast.date);
        descriptionView.setText(podcast.description);
    }

    /**
     * Gives the player the full display width, with half the display height in portrait or the
     * whole height otherwise. For example, a 1080 x 2340 portrait display gives a 1080 x 1170
     * player. Landscape also hides the bottom view, ad and description and shows the
     * exit-full-screen icon.
     */
    public final void applyOrientationLayout(boolean isPortraitMode) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int width = displayMetrics.widthPixels;
        final int height = displayMetrics.heightPixels;

        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        params.width = width;
        if (isPortraitMode) {
            params.height = height / 2;
        } else {
            params.height = height;
        }

        playerContainer.setLayoutParams(params);

        if (isPortraitMode) {
            bottomView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            descriptionScroll.setVisibility(View.VISIBLE);
            fullScreenButton.setImageResource(R.drawable.ic_action_full_screen);
        } else {
            bottomView.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
            descriptionScroll.setVisibility(View.GONE);
            fullScreenButton.setImageResource(R.drawable.ic_action_full_screen_exit);
        }
    }

    public final void updateMediaTypeUi() {
        /*
        * Updates the UI corresponding to Content MediaType
        * */
        switch (podcast.source) {
            // Audio episodes get no full-screen button. A source matching neither case leaves the
            // toolbar title, button and message as they were.
            case "fromNASACastAudio":
                fullScreenButton.setVisibility(View.GONE);
                ((HomeActivity) getActivity()).setToolbarTitle(
                        getString(R.string.nasacast_audio)
                );
                internetMessageView.setText(R.string.audio_internet_not_available_message);
                break;
            case "fromNASACastVideo":
                fullScreenButton.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).setToolbarTitle(
                        getString(R.string.nasacast_video)
                );
                internetMessageView.setText(R.string.video_internet_not_available_message);
                break;
        }
    }

    /**
     * Sets up the status bar, toolbar, ads and views of the screen.
     */
    public final void loadContent() {
        try {
            setupStatusBar();

            ((HomeActivity) getActivity()).configureToolbar(R.drawable.ic_app_logo, PodcastDetailFragment.class.getSimpleName());
            favoritesDb = new FavoriteDao(getContext());
            adContainer = rootView.findViewById(R.id.linAdContainer);

            // Removes the banner from an earlier run, because the retry path calls loadContent
            // again and would otherwise stack ad views.
            adContainer.removeAllViews();

            final AdView adView = new AdView(getContext());
            adView.setAdUnitId(getString(R.string.downloadContentBannerAdUnitId));

            adContainer.addView(adView);
            loadBannerAd(adView);

            // Order matters: initViews needs adContainer, and updateMediaTypeUi needs the views
            // that initViews finds.
            initViews();
            updateMediaTypeUi();
            loadInterstitialAd();

            readFullStoryButton = rootView.findViewById(R.id.btnReadFullStory);
            readFullStoryButton.setOnClickListener(this::onReadFullStoryClicked);
        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Initialize the Player and its media items.
     */
    public final void initPlayer() {
        // Builds a player only when none exists. In both cases the view, scaling, source and saved
        // position are applied again.
        if (player == null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            // Copies the selector's current parameters with 1279 and 719 as the first two values
            // and notifies the selector's listener when the parameters changed.
            trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSize(1279, 719));
            player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();
        }
        // RESIZE_MODE_FILL stretches the picture to the view's bounds without keeping the video's
        // aspect ratio.
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        // Prepare the player with the source.
        final ProgressiveMediaSource mediaSource = getMediaSource();

        // seekTo sets the saved window and millisecond offset before prepare. Passing false for
        // resetPosition and resetState keeps that seek, so a release and init cycle resumes where
        // it stopped.
        player.setPlayWhenReady(this.autoPlay);
        player.seekTo(this.windowIndex, this.playbackPositionMs);
        player.addListener(playerListener);
        player.prepare(mediaSource, false, false);
    }

    /**
     * Builds the media source for the podcast's media URL.
     *
     * @return media source of the podcast
     */
    private ProgressiveMediaSource getMediaSource() {
        // imageUrl holds the media address. DefaultDataSourceFactory reads local files itself and
        // passes http(s) to the wrapped HTTP factory, whose last argument allows redirects between
        // http and https.
        final Uri uri = Uri.parse(podcast.imageUrl);
        final DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("exoPlayer", null, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS, DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), null, httpDataSourceFactory);

        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
        DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        return new ProgressiveMediaSource.Factory(dataSourceFactory, defaultExtractorsFactory).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Pausing keeps the player and its position; only playWhenReady changes.
            case R.id.btnPause:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                break;
            case R.id.btnPlay:
                // After an error or a release the player is null, so play builds a new one from
                // the saved point with playback switched on.
                if (player == null) {
                    autoPlay = true;
                    initPlayer();

                } else {
                    player.setPlayWhenReady(true);
                }
                break;
            // showErrorState already released the old player and zeroed the position, so the retry
            // starts the episode from the beginning and plays it.
            case R.id.btnRetry:
                errorLayout.setVisibility(View.GONE);
                autoPlay = true;
                initPlayer();
                break;
            case R.id.imgBtnFullScreen:
                // Toggles the requested orientation. Only forced portrait goes to landscape; any
                // other value, such as unspecified, goes to portrait. onConfigurationChanged then
                // adjusts the layout.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    /**
     * isError true discards the position (autoPlay false, window 0, position 0), so the next init
     * starts paused at the beginning. false keeps the current play flag, window and position for
     * resuming. The listener is detached before release and the field is cleared, which the null
     * checks elsewhere rely on. With no player nothing happens and the saved values stay.
     */
    public final void releasePlayer(boolean isError) {
        if (player != null) {
            if (isError) {
                autoPlay = false;
                playbackPositionMs = 0L;
                windowIndex = 0;
            } else {
                autoPlay = player.getPlayWhenReady();
                playbackPositionMs = player.getCurrentPosition();
                windowIndex = player.getCurrentWindowIndex();
            }
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    /**
     * Landscape turns on fullscreen, hides the action bar and uses a full-height player; portrait
     * reverses all three. This runs only when the activity handles orientation changes itself
     * instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(logTag, "Portrait Configuration");
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((HomeActivity) getActivity()).getSupportActionBar().show();
            applyOrientationLayout(true);

        } else {
            Log.e(logTag, "Landscape Configuration");
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((HomeActivity) getActivity()).getSupportActionBar().hide();
            applyOrientationLayout(false);
        }
    }

    /**
     * Left empty; this screen receives media through onBytesLoaded.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
    }

    /**
     * Saves the downloaded audio or video into the app's "Space News" folder.
     *
     * @param bytes downloaded file content
     */
    @Override
    public void onBytesLoaded(byte[] bytes) {
        File filePath = getContext().getFilesDir();
        File fileDir = new File(filePath.getAbsolutePath()
                + File.separator
                + "Space News");
        // Creates the folder on the first download.
        if (!fileDir.exists()) fileDir.mkdirs();

        // A colon cuts the title one character before it. For example, "Mars Talk : Part 2" with
        // size "20MB" becomes "Mars Talk_20MB". The name is then lowercased and gets .mp3 for
        // audio or .mp4 otherwise, giving "mars talk_20mb.mp3".
        String fileName = podcast.title + "_" + podcast.imageSize;
        if (fileName.contains(":")) {
            fileName = fileName.substring(0, fileName.indexOf(":") - 1)
                    + "_" + podcast.imageSize;
        }
        if (podcast.source.equals("fromNASACastAudio")) {
            fileName = fileName.toLowerCase() + ".mp3";
        } else {
            fileName = fileName.toLowerCase() + ".mp4";
        }

        File savedfile = new File(fileDir, fileName);
        try {
            // Canonical paths catch names such as "../x" that would resolve outside the folder.
            // The IOException is caught below and shown as the generic error toast.
            if (!isInsideDirectory(fileDir, savedfile)) {
                throw new IOException("File name resolves outside the download folder: " + fileName);
            }
            FileOutputStream output = new FileOutputStream(savedfile);
            // The inner finally closes the stream even when write or flush throws.
            try {
            output.write(bytes, 0, bytes.length);
            output.flush();
            } finally {
            output.close();
            }
            // The downloaded flag, the success dialog with request code 104 and the count refresh
            // are reached only after a complete write.
            downloaded = true;
            String successMessage;
            if (podcast.source.equals("fromNASACastAudio")) {
                successMessage = getString(R.string.audio_saved_successfully);
            } else {
                successMessage = getString(R.string.video_saved_successfully);
            }

            DownloadUtils.showErrorDialog(
                    getContext(),
                    successMessage,
                    104,
                    false,
                    getString(R.string.ok),
                    false,
                    true);

            ((HomeActivity) getActivity()).updateDownloadsCount();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("FileNotFoundException Save downloaded image in sd card", e.getMessage());
            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));
        } catch (IOException e) {
            e.printStackTrace();
            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));
        }
        // Logged on both paths; when no file exists, length() reports 0.
        String filepath = savedfile.getPath();
        long filepathsize = savedfile.length();
        Log.e("sd card file path ::: ", filepath + " Size : " + filepathsize);
    }

    /**
     * The trailing separator keeps a sibling such as "Space News2" from passing the prefix test.
     * Canonical paths resolve ".." and symbolic links before the comparison.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(directoryPath);
    }

    /**
     * Opens the full story link in a web page fragment when the network is available.
     *
     * @param button the clicked button
     */
    public void onReadFullStoryClicked(View button) {
        // Any exception while switching screens shows error_occured instead of crashing.
        try {
            if (DownloadUtils.isNetworkAvailable(getContext())) {
                WebPageFragment fragmentToAdd = new WebPageFragment();
                fragmentToAdd.url = podcast.url;
                ((HomeActivity) getActivity()).showFragment(fragmentToAdd, Boolean.TRUE);
            } else {
                Toast.makeText(getContext(),
                        getString(R.string.network_error_message),
                        Toast.LENGTH_SHORT
                ).show();
            }
        } catch (Exception e) {
            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));
        }
    }
}
