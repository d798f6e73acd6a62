/*
 * Shows the files in the app's internal Space News folder as a grid and opens each one in a
 * viewer. onViewCreated restores the action bar and the status bar styling, then scans the folder
 * into downloadedPaths. If the folder is empty it shows the empty text; otherwise it fills the
 * grid and loads an adaptive banner ad. The delete menu entry hands DeleteDownloadsListener to
 * DownloadUtils and shows a confirmation with code 101, and that listener later calls
 * showEmptyState here. Clicking an .mp4 or .mp3 entry opens PodcastViewerFragment, and any other
 * file opens FullScreenImageFragment.
 */
package app.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.adapter.DownloadGridAdapter;
import app.download.DownloadUtils;
import app.callback.DialogListener;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Class to show downloaded files
 */
public class DownloadsFragment extends Fragment implements AdapterView.OnItemClickListener {
    public View rootView = null;
    public RelativeLayout contentLayout;
    public LinearLayout adContainer;
    public GridView downloadGrid;
    public DownloadGridAdapter adapter;
    public TextView emptyText;
    /**
     * Paths in listFiles order. Grid positions index into this list in onItemClick. It starts
     * empty so the menu and resume checks work before the first scan.
     */
    public ArrayList<String> downloadedPaths = new ArrayList<>();
    /**
     * Kept from onCreateOptionsMenu so that showEmptyState can hide the delete group later. It
     * stays null until the menu is created.
     */
    public Menu menu;
    /**
     * Installed into the static DownloadUtils.listener only when the delete menu item is chosen.
     */
    public DialogListener listener = new DeleteDownloadsListener(this);

    /**
     * constructor of DownloadsFragment
     */
    public DownloadsFragment() { /*Mandatory Fragment construction*/ }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragemnt_content_downloaded, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final int currentapiVersion = Build.VERSION.SDK_INT;
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M). It is OR-ed into the
        // current flags so other visibility flags are kept.
        final int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        ((HomeActivity) getActivity()).getSupportActionBar().show();
        // FullScreenImageFragment sets FLAG_FULLSCREEN on the shared activity window, so it is
        // cleared here to bring the status bar back.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        View decorView = getActivity().getWindow().getDecorView();
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(flags | decorView.getSystemUiVisibility());
        }

        ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.downloads));
        ((HomeActivity) getActivity()).configureToolbar(R.drawable.ic_menu, DownloadsFragment.class.getSimpleName());

        /*RelativeLayout holding the download grid*/
        contentLayout = rootView.findViewById(R.id.relGridDownload);
        contentLayout.setVisibility(View.VISIBLE);

        /*LinearLayout holding the banner ad*/
        adContainer = rootView.findViewById(R.id.linAdContainer);

        /*Gridview to show the grid of downloadedPaths media*/
        downloadGrid = rootView.findViewById(R.id.gridDownload);

        /*TextView shown when there are no downloads*/
        emptyText = rootView.findViewById(R.id.txtNoDownload);
        emptyText.setVisibility(View.GONE);

        ArrayList<String> downloadFiles = new ArrayList<>();
        File newsApp = new File(getContext().getFilesDir().getAbsolutePath() + File.separator + "Space News"); //App folder in internal storage
        // Creates the folder on first use. If it is still missing or unreadable, listFiles returns
        // null and the list stays empty.
        if (!newsApp.exists()) newsApp.mkdir();
        File[] listFiles = newsApp.listFiles();
        if (listFiles != null) {
            for (File file : listFiles) {
                downloadFiles.add(file.getPath()); //file path of downloaded images strored into array list
            }
        }
        // Replaces the field with a new list, so a recreated view reflects the folder as it is now
        // instead of appending to the old list.
        downloadedPaths = downloadFiles;

        if (downloadFiles.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            // The adapter and downloadedPaths hold the same list, so click positions match what
            // the grid shows.
            adapter = new DownloadGridAdapter(getContext(), downloadFiles);
            downloadGrid.setAdapter(adapter);
            downloadGrid.setOnItemClickListener(this);

            // Removes any banner left from an earlier view creation, so only one AdView is
            // attached.
            adContainer.removeAllViews();
            AdView adView = new AdView(getContext());
            //banner ad unit
            adView.setAdUnitId(getString(R.string.downloadContentBannerAdUnitId));
            adContainer.addView(adView);
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);   //To get width and height of window
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            // The adaptive banner width is in dp: pixel width divided by density. For example,
            // 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        this.menu = menu;
        // The delete menu is inflated only if files existed when the menu was created; with an
        // empty folder no items appear.
        if (downloadedPaths.size() != 0)
            menuInflater.inflate(R.menu.menu_favorite_download, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menuFavoriteDownlaodDelete) {
            DownloadUtils.listener = listener;
            // DownloadUtils.listener is a static slot that FullScreenImageFragment also sets, so
            // it is assigned just before showing. Code 101 is the one
            // DeleteDownloadsListener.onConfirm checks.
            DownloadUtils.showErrorDialog(getContext(), getString(R.string.sure_to_delete_downloads), 101, false, getString(R.string.delete), false, false);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the empty state again on resume when the last scan found nothing, also hiding
        // the menu group if the menu exists.
        if (downloadedPaths.size() == 0) showEmptyState();
    }

    /**
     * Shows empty state
     */
    public final void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        if (menu != null) menu.setGroupVisible(R.id.menuGrpFavoriteDownlaod, false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The viewer is chosen by a case-sensitive extension check. For example, clip.mp3 opens
        // the podcast viewer, while photo.jpg or CLIP.MP3 opens the full screen image view.
        if (downloadedPaths.get(position).endsWith(".mp4") || downloadedPaths.get(position).endsWith(".mp3")) {
            /*PodCast content*/
            PodcastViewerFragment podcastViewerFragment = new PodcastViewerFragment();
            podcastViewerFragment.podcastUrl = downloadedPaths.get(position);
            ((HomeActivity) getActivity()).showFragment(podcastViewerFragment, true);
        } else {
            FullScreenImageFragment full = new FullScreenImageFragment();    //full screen image view
            full.imagePath = downloadedPaths.get(position);
            // Any value other than CONTENT_DETAIL_PAGE makes FullScreenImageFragment show its
            // delete and set-wallpaper buttons.
            full.sourcePage = "DOWNLOAD_PAGE";
            ((HomeActivity) getActivity()).showFragment(full, true);
        }
    }
}
