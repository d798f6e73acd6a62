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

import b.h.e.c_2;

import app.download.DownloadDialogFragment;
import app.download.DownloadUtils;
import app.callback.BitmapCallback;
import app.database.FavoriteDao;
import app.model.NewsItem;
import c.d.b.b.e1;
import c.d.b.b.n1.k;
import c.d.b.b.s1.l;
import c.d.b.b.s1.n;
import c.d.b.c.a.e_2;
import c.d.b.c.a.h;
import c.d.b.c.a.j;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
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

    public View rootView = null;
    public View bottomView;

    public Button retryButton;

    public e1 player;
    public PodcastDetailPlayerListener playerListener;

    public boolean isOffline = false;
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
    public j interstitialAd;
    public TextView titleView;
    public TextView dateView;
    public TextView descriptionView;
    public RelativeLayout playerContainer;
    public LinearLayout networkErrorLayout;

    public boolean autoPlay = true;
    public int windowIndex = 0;
    public long playbackPositionMs = 0L;

    public FavoriteDao favoritesDb;
    public NewsItem podcast;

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
        a0(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        this.menu = menu;
        menuInflater.inflate(R.menu.menu_content_detail, menu);
        MenuItem favoriteMenu = menu.findItem(R.id.action_favorite);
        if (favoriteMenu != null) {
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
            case R.id.action_download:
                e1 exoPlayer = player;
                if (exoPlayer != null) {
                    exoPlayer.h0(false);
                }

                b.m.a.p supportFragmentManager = i().o();
                DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
                downloadDialogFragment.targetFragment = this;
                downloadDialogFragment.b0 = false;
                Dialog dialog = downloadDialogFragment.e0;
                if (dialog != null)
                    dialog.setCancelable(false);

                downloadDialogFragment.imageInfo = podcast;
                downloadDialogFragment.j0(supportFragmentManager, "Sample Fragment");

                downloadDialogFragment.Z = 0;
                downloadDialogFragment.a0 = R.style.Theme_Dialog_90;
                break;
            case R.id.action_favorite:
                MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
                if (!isFavorite()) {
                    if (favoritesDb.addFavorite(podcast) != -1) {
                        DownloadUtils.showToast(m(),
                                v(R.string.added_in_favorite)
                        );
                        if (favoriteItem != null) {
                            favoriteItem.setIcon(R.drawable.ic_favorite_red_24dp);
                        }
                        ((HomeActivity) i()).refreshFavorites();
                    } else {
                        DownloadUtils.showToast(m(),
                                v(R.string.error_occured)
                        );
                    }
                } else {
                    favoritesDb.open();
                    if (favoritesDb.removeFavorite(podcast.title, podcast.itemId, podcast.mediaType) != 0) {
                        DownloadUtils.showToast(m(),
                                v(R.string.removed_from_favorite)
                        );
                        if (favoriteItem != null) {
                            favoriteItem.setIcon(R.drawable.ic_favorite_white_24dp);
                        }
                        ((HomeActivity) i()).refreshFavorites();
                    } else {
                        DownloadUtils.showToast(m(),
                                v(R.string.error_occured)
                        );
                    }
                }
                break;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String contentUrl = v(R.string.check_link)
                        + " : " + podcast.link;
                sendIntent.putExtra(Intent.EXTRA_TEXT, contentUrl);
                sendIntent.setType("text/plain");
                g0(Intent.createChooser(sendIntent,
                        v(R.string.share_using)
                ));
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (c.d.b.b.v1.l0.a < 24) {
            releasePlayer(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (c.d.b.b.v1.l0.a < 24 || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (c.d.b.b.v1.l0.a >= 24) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (c.d.b.b.v1.l0.a >= 24) {
            releasePlayer(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        loadContent();
    }

    public final boolean isFavorite() {
        favoritesDb.open();
        Cursor cursor = favoritesDb.getFavorites(podcast.mediaType);
        boolean isFav = false;
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                if ((podcast.title + "_" + podcast.itemId)
                        .equals(cursor.getString(1) + "_" + cursor.getString(6))) {
                    isFav = true;
                    break;
                }
                cursor.moveToNext();
            }
        }
        return isFav;
    }

    public final void loadBannerAd(final h adView) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        i().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        c.d.b.c.a.f adSize = c.d.b.c.a.f.a(m(), adWidth);
        adView.setAdSize(adSize);

        c.d.b.c.a.e_2 adRequest = new e_2.a_2().a();
        adView.f(adRequest);
    }

    public final void loadInterstitialAd() {
        interstitialAd = new j(m());
        interstitialAd.d(v(R.string.imageDownloadedInterstitialAdUnitId));
        c.d.b.c.a.e_2 adRequest = new e_2.a_2().a();
        interstitialAd.b(adRequest);

        interstitialAd.c(new BackPressAdListener(PodcastDetailFragment.this));
    }

    public final void setupStatusBar() {
        ((HomeActivity) i()).n().p();
        i().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = i().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(c_2.c(m(), R.color.colorPrimaryDark));
        View decor = i().getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public final void initViews() {
        bottomView = rootView.findViewById(R.id.viewBottom);
        playerContainer = rootView.findViewById(R.id.relLayoutPodcastView);
        networkErrorLayout = rootView.findViewById(R.id.linLayoutPodcastsDetailNetworkError);
        internetMessageView = rootView.findViewById(R.id.txtImageofthedayDetailInternetNotAvailableMessage);
        if (isOffline) {
            if (!DownloadUtils.isNetworkAvailable(m())) {
                networkErrorLayout.setVisibility(View.VISIBLE);
                playerContainer.setVisibility(View.INVISIBLE);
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
        progressBar.getIndeterminateDrawable()
                .setColorFilter(s().getColor(R.color.light_white),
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

        playerListener = new PodcastDetailPlayerListener(this, null);

        applyOrientationLayout(true);

        titleView.setText(podcast.title);
        dateView.setText(podcast.date);
        descriptionView.setText(podcast.description);
    }

    public final void applyOrientationLayout(boolean isPortraitMode) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        i().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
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
        switch (podcast.mediaType) {
            case "fromNASACastAudio":
                fullScreenButton.setVisibility(View.GONE);
                ((HomeActivity) i()).setToolbarTitle(
                        v(R.string.nasacast_audio)
                );
                internetMessageView.setText(R.string.audio_internet_not_available_message);
                break;
            case "fromNASACastVideo":
                fullScreenButton.setVisibility(View.VISIBLE);
                ((HomeActivity) i()).setToolbarTitle(
                        v(R.string.nasacast_video)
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

            ((HomeActivity) i()).setToolbarIcon(R.drawable.ic_app_logo, PodcastDetailFragment.class.getSimpleName());
            favoritesDb = new FavoriteDao(m());
            adContainer = rootView.findViewById(R.id.linAdContainer);

            adContainer.removeAllViews();

            final h adView = new h(m());
            adView.setAdUnitId(v(R.string.downloadContentBannerAdUnitId));

            adContainer.addView(adView);
            loadBannerAd(adView);

            initViews();
            updateMediaTypeUi();
            loadInterstitialAd();

            readFullStoryButton = rootView.findViewById(R.id.btnReadFullStory);
            readFullStoryButton.setOnClickListener(this::onReadFullStoryClicked);
        } catch (Exception e) {
        }

    }

    /**
     * Initialize the Player and its media items.
     */
    public final void initPlayer() {
        if (player == null) {
            n trackSelector = new n();
            // Copies the selector's current parameters with 1279 and 719 as the first two values
            // and notifies the selector's listener when the parameters changed.
            l currentParameters = trackSelector.d.get();
            SparseArray sourceMaps = currentParameters.B;
            SparseArray mapsCopy = new SparseArray<>();
            for (int index = 0; index < sourceMaps.size(); index++) {
                mapsCopy.put(sourceMaps.keyAt(index), new HashMap<>((Map) sourceMaps.valueAt(index)));
            }
            SparseBooleanArray flagsCopy = currentParameters.C.clone();
            l newParameters = new l(1279, 719, currentParameters.j, currentParameters.k, currentParameters.l,
                    currentParameters.m, currentParameters.n, currentParameters.o, currentParameters.p,
                    currentParameters.q, currentParameters.b, currentParameters.r, currentParameters.s,
                    currentParameters.t, currentParameters.u, currentParameters.v_2, currentParameters.w,
                    currentParameters.c_3, currentParameters.d, currentParameters.e, currentParameters.f,
                    currentParameters.x, currentParameters.y, currentParameters.z, currentParameters.A,
                    mapsCopy, flagsCopy);
            if (!trackSelector.d.getAndSet(newParameters).equals(newParameters)) {
                c.d.b.b.i0 listener = trackSelector.a;
                if (listener != null) {
                    listener.h.c(11);
                }
            }

            player = b.w.r0.k0(m(), trackSelector);
        }
        playerView.setPlayer(player);
        playerView.setResizeMode(3);
        player.j(2);

        // Prepare the player with the source.
        final c.d.b.b.q1.b0 mediaSource = getMediaSource();

        player.h0(this.autoPlay);
        player.m0(this.windowIndex, this.playbackPositionMs);
        player.s0(playerListener);
        player.g(mediaSource, false, false);
    }

    /**
     * Builds the media source for the podcast's media URL.
     *
     * @return media source of the podcast
     */
    private c.d.b.b.q1.b0 getMediaSource() {
        final Uri uri = Uri.parse(podcast.mediaUrl);
        final c.d.b.b.u1.z httpDataSourceFactory = new c.d.b.b.u1.z("exoPlayer", null, 8000, 8000, true);
        final c.d.b.b.u1.x dataSourceFactory = new c.d.b.b.u1.x(m(), null, httpDataSourceFactory);

        k defaultExtractorsFactory = new k();
        c.d.b.b.u1.a0 defaultBandwidthMeter = new c.d.b.b.u1.a0();
        return new c.d.b.b.q1.b0(uri, dataSourceFactory, defaultExtractorsFactory, defaultBandwidthMeter, null, 1048576, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPause:
                if (player != null) {
                    player.h0(false);
                }
                break;
            case R.id.btnPlay:
                if (player == null) {
                    autoPlay = true;
                    initPlayer();

                } else {
                    player.h0(true);
                }
                break;
            case R.id.btnRetry:
                errorLayout.setVisibility(View.GONE);
                autoPlay = true;
                initPlayer();
                break;
            case R.id.imgBtnFullScreen:
                if (i().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    i().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else {
                    i().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }

    public final void releasePlayer(boolean isError) {
        if (player != null) {
            if (isError) {
                autoPlay = false;
                playbackPositionMs = 0L;
                windowIndex = 0;
            } else {
                autoPlay = player.n0();
                playbackPositionMs = player.E0();
                windowIndex = player.B0();
            }
            player.z0(playerListener);
            player.h();
            player = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.e(logTag, "Portrait Configuration");
            i().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((HomeActivity) i()).n().p();
            applyOrientationLayout(true);

        } else {
            Log.e(logTag, "Landscape Configuration");
            i().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((HomeActivity) i()).n().f();
            applyOrientationLayout(false);
        }
    }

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
        File filePath = m().getFilesDir();
        File fileDir = new File(filePath.getAbsolutePath()
                + File.separator
                + "Space News");
        if (!fileDir.exists()) fileDir.mkdirs();

        String fileName = podcast.title + "_" + podcast.itemId;
        if (fileName.contains(":")) {
            fileName = fileName.substring(0, fileName.indexOf(":") - 1)
                    + "_" + podcast.itemId;
        }
        if (podcast.mediaType.equals("fromNASACastAudio")) {
            fileName = fileName.toLowerCase() + ".mp3";
        } else {
            fileName = fileName.toLowerCase() + ".mp4";
        }

        File savedfile = new File(fileDir, fileName);
        try {
            if (!isInsideDirectory(fileDir, savedfile)) {
                throw new IOException("File name resolves outside the download folder: " + fileName);
            }
            FileOutputStream output = new FileOutputStream(savedfile);
            output.write(bytes, 0, bytes.length);
            output.flush();
            output.close();
            downloaded = true;
            String successMessage;
            if (podcast.mediaType.equals("fromNASACastAudio")) {
                successMessage = v(R.string.audio_saved_successfully);
            } else {
                successMessage = v(R.string.video_saved_successfully);
            }

            DownloadUtils.showErrorDialog(
                    m(),
                    successMessage,
                    104,
                    false,
                    v(R.string.ok),
                    false,
                    true);

            ((HomeActivity) i()).refreshDownloads();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("FileNotFoundException Save downloaded image in sd card", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String filepath = savedfile.getPath();
        long filepathsize = savedfile.length();
        Log.e("sd card file path ::: ", filepath + " Size : " + filepathsize);
    }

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
        try {
            if (DownloadUtils.isNetworkAvailable(m())) {
                WebPageFragment fragmentToAdd = new WebPageFragment();
                fragmentToAdd.url = podcast.link;
                ((HomeActivity) i()).addFragment(fragmentToAdd, Boolean.TRUE);
            } else {
                Toast.makeText(m(),
                        v(R.string.network_error_message),
                        Toast.LENGTH_SHORT
                ).show();
            }
        } catch (Exception e) {
        }
    }
}
