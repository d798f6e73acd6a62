/*
 * Shows one news item's detail screen inside HomeActivity. setNewsItem must run before the view is
 * created, because onViewCreated, loadContent and the options menu all read newsItem and its
 * source string. onViewCreated sets the toolbar and status bar, binds the views, fills them
 * through loadContent, and loads an interstitial ad and an adaptive banner ad. The menu can share
 * the link, toggle the item in the favorites table, or open a download dialog that gets this
 * fragment as its target; as a BitmapCallback, the fragment writes any bitmap it receives to a
 * JPEG under the app's files directory. Clicks on the image or the read-more button open further
 * fragments when the device is online.
 */
package app.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.download.DownloadDialogFragment;
import app.download.DownloadUtils;
import app.callback.BitmapCallback;
import app.database.FavoriteDao;
import app.model.NewsItem;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ContentDetailFragment extends Fragment implements BitmapCallback {

    /**
     * Tag used by the Log calls in saveImage.
     */
    public final String logTag = ContentDetailFragment.class.getSimpleName();
    public NewsItem newsItem;
    public View rootView = null;
    /**
     * When true, loadContent checks connectivity and shows the error layout when offline, and the
     * favorite menu item is hidden. When false, the content is shown without any check.
     */
    public boolean checkNetwork = false;
    /**
     * Created in onViewCreated. isFavorite opens it before querying, and the delete branch of the
     * favorite toggle opens it before deleting.
     */
    public FavoriteDao favoritesDb;
    /**
     * Kept from onCreateOptionsMenu so that onOptionsItemSelected can swap the favorite icon after
     * a toggle.
     */
    public Menu menu;
    /**
     * Set to true by saveImage when the item's imageSize parses to at least 3,000,000; nothing in
     * this class sets it back to false.
     */
    public boolean largeImage = false;

    public RelativeLayout networkAvailableLayout;
    public LinearLayout networkErrorLayout;
    public TextView titleView;
    public TextView dateView;
    public TextView descriptionView;
    public ImageView imageView;
    public Button readMoreButton;
    public LinearLayout adContainer;
    /**
     * Created and loaded in onViewCreated, with a BackPressHandler that wraps this fragment as its
     * ad listener.
     */
    public InterstitialAd interstitialAd;

    public ContentDetailFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        inflater.inflate(R.menu.menu_content_detail, menu);
        // Favorite state applies only when checkNetwork is false; otherwise the item is hidden.
        // The icon is filled when isFavorite finds a stored row, and an outline when it does not.
        MenuItem favoriteItem = this.menu.findItem(R.id.action_favorite);
        if (favoriteItem != null) {
            if (checkNetwork) {
                favoriteItem.setVisible(false);
            } else {
                favoriteItem.setVisible(true);
                if (isFavorite())
                    favoriteItem.setIcon(R.drawable.ic_favorite_white_24dp);
                else
                    favoriteItem.setIcon(R.drawable.ic_favorite_border_white_24dp);
            }
        }
        MenuItem downloadItem = this.menu.findItem(R.id.action_download);
        if (downloadItem != null) {
            // Items whose source is "fromIssNews" cannot be downloaded, so the action is hidden
            // for them. This requires newsItem to be set before the menu is built.
            if(newsItem.source.equals("fromIssNews"))
                downloadItem.setVisible(false);
            else
                downloadItem.setVisible(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_content_detail, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The dialog receives both the item and this fragment as its target, so a result can
            // come back through the BitmapCallback methods below.
            case R.id.action_download: {
                try {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    //Create and show the dialog.
                    DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
                    downloadDialogFragment.targetFragment = this;
                    downloadDialogFragment.setCancelable(false);
                    downloadDialogFragment.imageInfo = newsItem;

                    // Any exception here, such as a null activity, is swallowed, and the item is
                    // still reported as handled.
                    downloadDialogFragment.show(fragmentManager, "Sample Fragment");
                    downloadDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Dialog_90);
                } catch (Exception e) {

                }
                break;
            }
            case R.id.action_favorite: {
                try {
                    MenuItem favoriteItem = menu.findItem(R.id.action_favorite);
                    // No open() call comes before the insert because isFavorite, evaluated just
                    // above, has already opened favoritesDb. An insert result of -1 is treated as
                    // failure.
                    if (!isFavorite()) {
                        long isInserted = favoritesDb.insertFavorite(newsItem);
                        if (isInserted != -1) {
                            DownloadUtils.showToast(getContext(), getString(R.string.added_in_favorite));
                            if (favoriteItem != null)
                                favoriteItem.setIcon(R.drawable.ic_favorite_white_24dp);
                            ((HomeActivity) getActivity()).updateFavoritesCount();
                        } else {
                            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));
                        }
                    } else {
                        favoritesDb.open();
                        // The delete matches on title, image size and source, the same values
                        // isFavorite compares. A result of 0 means no row was removed.
                        int removedValue = favoritesDb.deleteFavorite(newsItem.title, newsItem.imageSize, newsItem.source);
                        if (removedValue != 0) {
                            DownloadUtils.showToast(getContext(), getString(R.string.removed_from_favorite));
                            if (favoriteItem != null)
                                favoriteItem.setIcon(R.drawable.ic_favorite_border_white_24dp);
                            ((HomeActivity) getActivity()).updateFavoritesCount();
                        } else {
                            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));
                        }
                    }
                }catch (Exception e){}
                break;
            }
            case android.R.id.home: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.action_share: {
                try {
                    Intent shareContent = new Intent();
                    shareContent.setAction(Intent.ACTION_SEND);
                    // The shared text is the check_link string, then " : ", then the item's URL,
                    // sent as plain text through a chooser.
                    shareContent.putExtra(Intent.EXTRA_TEXT, getString(R.string.check_link) + " : " + newsItem.url);
                    shareContent.setType("text/plain");
                    startActivity(Intent.createChooser(shareContent, getString(R.string.share_using)));
                } catch (Exception e) {

                }
                break;
            }
        }
        // Returns true for every id, including ones not listed, so the event always counts as
        // consumed here.
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //Set Toolbar Title
        try {
            // Maps the item's source string to a toolbar title resource. Unknown sources reach
            // default and leave the title unchanged here. The surrounding try also absorbs a null
            // newsItem or a host that is not a HomeActivity.
            switch (newsItem.source) {
                case "fromImageOfTheDay": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.image_of_the_day));
                    break;
                }
                case "fromIssNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.iss_news));
                    break;
                }
                case "fromStationNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.station_news));
                    break;
                }
                case "fromKeplerNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.kepler_news));
                    break;
                }
                case "fromChandraNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.chandra_news));
                    break;
                }
                case "fromBreakingNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.breaking_news));
                    break;
                }
                case "fromEducationNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.education_news));
                    break;
                }
                case "fromSpaceStationNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.space_station_news));
                    break;
                }
                case "fromSolarSystemNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.solar_system_news));
                    break;
                }
                case "fromEarthNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.earth_news));
                    break;
                }
                case "fromAeronauticsNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.aeronautics_news));
                    break;
                }
                case "fromHurricaneNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.hurricane_news));
                    break;
                }
                case "fromUniverseNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.universe_news));
                    break;
                }
                case "fromAmesResearchCenterNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.ames_research_center_news));
                    break;
                }
                case "fromArmstrongResearchCenterNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.armstrong_research_center_news));
                    break;
                }
                case "fromGlennResearchCenterNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.glenn_research_center_news));
                    break;
                }
                case "fromGoddardResearchCenterNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.goddard_research_center_news));
                    break;
                }
                case "fromMarshallResearchCenterNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.marshall_research_center_news));
                    break;
                }
                case "fromStennisResearchCenterNews": {
                    ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.stennis__research_center_news));
                    break;
                }
                default: {
                    break;
                }
            }
        }catch(Exception e){}
        ((HomeActivity) getActivity()).getSupportActionBar().show();

        Window window = getActivity().getWindow();
        // Clears the fullscreen and translucent-status flags on the shared activity window, then
        // adds FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the platform needs before
        // setStatusBarColor has any effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        //Light Status Bar
        View decor = getActivity().getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23. OR-ing it in keeps the
        // visibility flags that are already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        ((HomeActivity) getActivity()).configureToolbar(R.drawable.ic_arrow_back,
                ContentDetailFragment.class.getSimpleName());

        // A new DAO is made each time the view is created.
        favoritesDb = new FavoriteDao(getContext());
        networkAvailableLayout = rootView.findViewById(R.id.relNetworkAvailable);
        networkErrorLayout = rootView.findViewById(R.id.linNetworkError);
        titleView = rootView.findViewById(R.id.txtTitle);
        dateView = rootView.findViewById(R.id.txtDate);
        descriptionView = rootView.findViewById(R.id.txtDescription);
        imageView = rootView.findViewById(R.id.imgImage);
        imageView.setOnClickListener(this::onImageClick);
        readMoreButton = rootView.findViewById(R.id.btnReadFullStory);
        readMoreButton.setOnClickListener(this::onReadMoreClick);

        // Must run after the view fields above are bound. loadContent swallows its own exceptions,
        // so calling it earlier would just leave the screen empty.
        loadContent();

        // Load interstitial ad
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getString(R.string.imageDownloadedInterstitialAdUnitId));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new BackPressHandler(ContentDetailFragment.this));

        // Load banner ad
        adContainer = rootView.findViewById(R.id.linAdContainer);
        // Emptying the container first keeps a recreated view from holding more than one banner.
        adContainer.removeAllViews();
        AdView mAdView = new AdView(getContext());
        mAdView.setAdUnitId(getString(R.string.downloadContentBannerAdUnitId));
        adContainer.addView(mAdView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = displayMetrics.widthPixels;
        // Converts the screen width from pixels to dp for the adaptive banner. For example, 1080
        // px at density 2.625 gives 411.43, which the int cast truncates to 411 dp.
        int adWidth = (int) (adWidthPixels / density);
        // The anchored adaptive size depends on the current orientation, so it is computed from
        // this width each time the view is created.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        mAdView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Receives a bitmap through BitmapCallback. A failed save, including the
        // FileNotFoundException that saveImage rethrows, ends in an error toast instead of
        // propagating.
        try {
            saveImage(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));
        }
    }

    @Override
    public void onBytesLoaded(byte[] bytes) {

    }

    /**
     * Scans the favorites in the item's source category. It returns true at the first row whose
     * columns 1 and 6, joined with "_", equal title + "_" + imageSize. For example, title "Nebula"
     * with size "2048" matches a row holding "Nebula" and "2048". Any exception while opening or
     * reading yields false.
     */
    public final boolean isFavorite() {
        boolean isFavorite = false;
        try {
            favoritesDb.open();
            Cursor cursor = favoritesDb.getFavoritesByCategory(newsItem.source);
            //GET FAVORITE ITEMS
            if (cursor.moveToFirst()) {
                // Starts on the first row and runs getCount() passes, advancing with moveToNext at
                // the end of each unmatched pass.
                for (int count = 0; count < cursor.getCount(); count++) {
                    String newsItemTitle = newsItem.title + "_" + newsItem.imageSize;
                    String dbTitle = cursor.getString(1) + "_" + cursor.getString(6);

                    if (newsItemTitle.equals(dbTitle)) {
                        isFavorite = true;
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {

        }
        return isFavorite;
    }

    /**
     * Also serves as the retry action: each call re-checks connectivity when checkNetwork is set
     * and rewrites every field. All errors are swallowed, so fields keep their previous content.
     */
    public final void loadContent() {
        try {
            //CHECK NETWORK CONNECTION
            if (checkNetwork) {
                if (!DownloadUtils.isNetworkAvailable(getContext())) {
                    //DISPLAYS ERROR LAYOUT IF NETWORK IS NOT AVAILABLE
                    networkErrorLayout.setVisibility(View.VISIBLE);
                    networkAvailableLayout.setVisibility(View.INVISIBLE);
                    //GET RETRY BUTTON FROM ERROR LAYOUT
                    Button retryButton = rootView.findViewById(R.id.btnRetry);
                    // The retry button calls loadContent again, so the user can recover after
                    // reconnecting without leaving the screen.
                    retryButton.setOnClickListener(v -> loadContent());
                } else {
                    //DISPLAY CONTENT IF NETWORK IS AVAILABLE
                    networkErrorLayout.setVisibility(View.INVISIBLE);
                    networkAvailableLayout.setVisibility(View.VISIBLE);
                }
            } else {
                networkErrorLayout.setVisibility(View.INVISIBLE);
                networkAvailableLayout.setVisibility(View.VISIBLE);
            }
            //Set News Title
            titleView.setText(newsItem.title);
            //Set News Date
            dateView.setText(newsItem.date);
            //Set News Description
            if (newsItem.source.equals("fromIssNews")) {
                String htmlString = newsItem.description;
                descriptionView.setText(Html.fromHtml(htmlString));
            } else {
                descriptionView.setText(newsItem.description);
            }
            //Set News Image
            Glide.with(getContext()).load(newsItem.imageUrl).into(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * When online, opens FullScreenImageFragment with the item's image URL and
     * "CONTENT_DETAIL_PAGE" as its sourcePage. Offline, it only shows a toast.
     */
    public void onImageClick(View view) {
        try {
            if (DownloadUtils.isNetworkAvailable(getContext())) {
                FullScreenImageFragment fullScreenImageFragment = new FullScreenImageFragment();
                fullScreenImageFragment.imagePath = newsItem.imageUrl;
                fullScreenImageFragment.sourcePage = "CONTENT_DETAIL_PAGE";
                ((HomeActivity) getActivity()).showFragment(fullScreenImageFragment, true);
            } else {
                Toast.makeText(getContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * When online, opens the item's URL in WebPageFragment. Unlike onImageClick, an exception here
     * shows an error toast.
     */
    public void onReadMoreClick(View view) {
        try {
            if (DownloadUtils.isNetworkAvailable(getContext())) {
                WebPageFragment webPageFragment = new WebPageFragment();
                webPageFragment.url = newsItem.url;
                ((HomeActivity) getActivity()).showFragment(webPageFragment, true);
            } else {
                Toast.makeText(getContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DownloadUtils.showToast(getContext(), getString(R.string.error_occured));

        }
    }

    /**
     * Writes the bitmap as a JPEG to a "Space News" folder under the app's files directory,
     * creating the folder if needed, and returns the file path. A FileNotFoundException is logged
     * and rethrown to onBitmapLoaded.
     */
    public final String saveImage(Bitmap image) throws IOException {
        //Get app files directory
        File filesDirectory = getContext().getFilesDir();
        File Subdirectory = new File(filesDirectory.getAbsolutePath() + File.separator + "Space News");
        if (!Subdirectory.exists())
            Subdirectory.mkdirs();

        // The file name is title + "_" + imageSize, lower-cased, with ".jpg" appended. If the name
        // contains ":", it is cut before the character that precedes the colon. For example,
        // "Mars: Rover" with size "1200" gives "Mar_1200", then "mar_1200.jpg".
        String imageTitle = newsItem.title + "_" + newsItem.imageSize;
        //CHECK SPECIAL CHARACTERS
        if (imageTitle.contains(":"))
            imageTitle = imageTitle.substring(0, imageTitle.indexOf(":") - 1) + "_" + newsItem.imageSize;
        imageTitle = imageTitle.toLowerCase() + ".jpg";

        File file = new File(Subdirectory, imageTitle);
        java.io.FileOutputStream fOut;
        try {
            fOut = new java.io.FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream is closed before the size check
            // and the dialog, so the file is fully written when success is reported.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            try {
                // imageSize is a string, and a non-numeric value leaves largeImage unchanged. For
                // example, "3500000" sets the flag, while "0", the value ISS items get, does not.
                long imageSize = Long.parseLong(newsItem.imageSize);
                if (imageSize >= 3000000L) {
                    largeImage = true;
                } else {
                    Log.e(logTag, "Image size is less than 3MB");
                }
            } catch (Exception e) {
            }
            //SHOW SUCCESS DIALOG
            DownloadUtils.showErrorDialog(getContext(),
                    getString(R.string.image_saved_successfully),
                    100, false,
                    getString(R.string.ok), false, true);
            //UPDATE DOWNLOADS COUNT
            ((HomeActivity) getActivity()).updateDownloadsCount();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("FileNotFoundException Save downloaded image in sd card", e.getMessage());
            throw e;
        }
        Log.e("sd card file path ::: ", file.getPath()+" Size : "+file.length());
        return file.getPath();
    }


    /**
     * Must be called before the fragment's view and menu are created. For "fromIssNews", it
     * replaces the image URL with one fixed image and sets imageSize to "0", which also shapes the
     * favorite match and the saved file name. The object passed in is changed in place.
     */
    public void setNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
        if (this.newsItem.source.equals("fromIssNews")) {
            this.newsItem.imageUrl = "https://www.nasa.gov/sites/default/files/thumbnails/image/final_configuration_of_iss.jpg";
            this.newsItem.imageSize = "0";
        }
    }
}
