/*
 * Runs the app's main screen: a navigation drawer whose entries, dispatched by onClick, swap the
 * single fragment in the frame container through showFragment, which records the shown fragment's
 * simple class name in currentFragmentTag. onCreate binds the views, refreshes the favorites and
 * downloads badges, and picks the first fragment. That is a detail screen when a NewsItem arrives
 * in the "contentViewModel" extra, and otherwise the breaking-news list. onBackPressed uses
 * currentFragmentTag and flags on the live detail fragment to choose between restoring portrait,
 * showing that fragment's interstitial ad, returning home or the default back behaviour.
 * returnToHome restarts this activity without the item when one was passed in, so a detail screen
 * opened from outside falls back to the normal start screen.
 */
package com.app.spacenewstrishul.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.app.spacenewstrishul.R;
import app.download.DownloadUtils;
import app.model.NewsItem;
import app.database.FavoriteDbHelper;
import app.ui.fragment.ContentDetailFragment;
import app.ui.fragment.ContentListFragment;
import app.ui.fragment.DownloadsFragment;
import app.ui.fragment.NewsTabFragment;
import app.ui.fragment.OtherAppsFragment;
import app.ui.fragment.PodcastDetailFragment;
import app.ui.fragment.PodcastViewerFragment;
import app.ui.fragment.SettingsFragment;
import app.ui.fragment.AboutUsFragment;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Log tag for the Log calls in this class.
     */
    public final String tag = HomeActivity.class.getSimpleName();
    public MaterialToolbar toolbar;
    public DrawerLayout drawerLayout;
    public ImageView toolbarMenuIcon;
    public TextView imageOfDayView, keplerMissionView, newsView, breakingNewsView, educationNewsView, topicalNewsView, researchCenterView, missionView,
            issMissionView, stationMissionView, chandraMissionView, podcastsView, nasaCastVideoView, nasaCastAudioView, settingsView, aboutUsView,
            shareAppView, rateAppView, otherAppsView, downloadsCountView, favoritesCountView;
    /**
     * Simple class name of the fragment most recently shown, written by showFragment and
     * configureToolbar. onBackPressed compares it with the detail fragment class names; the
     * initial empty string matches none, so back then takes the default path.
     */
    public String currentFragmentTag = "";
    public LinearLayout newsCategoriesLayout, missionCategoriesLayout, podcastsCategoriesLayout, favoritesLayout, downloadsLayout;
    public SharedPreferences preferences;
    /**
     * Item handed over in the "contentViewModel" extra. Non-null means the activity was opened
     * straight onto a detail screen; returnToHome clears it before restarting.
     */
    public NewsItem contentModel;

    /**
     * Shows the right icon in Toolbar
     *
     * @param icon            icon resource
     * @param currentFragment tag of the fragment being shown
     */
    public void configureToolbar(int icon, String currentFragment) {
        // Set the Icon to the ToolBar icon ImageView and set the onClickListener
        // according to if its in the home page or other pages
        toolbarMenuIcon.setImageResource(icon);

        // with the back icon the drawer stays closed and a tap goes back
        if (icon == R.drawable.ic_arrow_back) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

        // The lambda captures icon, so whether a tap goes back or toggles the drawer is fixed when
        // this method runs; each later call replaces the listener with a new one.
        toolbarMenuIcon.setOnClickListener(view -> {
            if (icon == R.drawable.ic_arrow_back) {
                onBackPressed();
            } else {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // Overwriting the tag here changes which branch onBackPressed takes, even if the fragment
        // was shown under another name.
        currentFragmentTag = currentFragment;
    }

    /**
     * Counts the entries in the "Space News" folder under the app's internal files directory and
     * shows the number on the downloads badge. The folder is created first if absent so the
     * listing has a directory to read. Subdirectories count as entries too. Example: three files
     * give "3", and an empty folder gives empty text.
     */
    @SuppressLint("SetTextI18n")
    public void updateDownloadsCount() {
        File folder = new File(getFilesDir().getAbsolutePath() + File.separator + "Space News");
        if (!folder.exists()) {
            folder.mkdir();
        }
        File[] fileNames = folder.listFiles();
        int count = fileNames != null ? fileNames.length : 0; //if folder is empty or null, return zero

        if (count > 0) {
            downloadsCountView.setText(count + ""); //show the number of downloaded files
        } else {
            downloadsCountView.setText(""); //hide the count when there are none
        }
    }

    /**
     * Fills the favorites badge with the number of rows in the "favorite" table. The query has no
     * selection, so every row is counted, and the column list does not change the count. Cursor
     * and database are closed before the view is updated. Example: five saved items show "5", none
     * shows nothing.
     */
    @SuppressLint("SetTextI18n")
    public void updateFavoritesCount() {
        SQLiteDatabase sqLiteDatabase = new FavoriteDbHelper(this).getWritableDatabase();

        String[] columns = {
                "_id",
                "title",
                "url",
                "description",
                "imageurl",
                "date",
                "imageSize",
                "category"
        };

        Cursor queryCursor = sqLiteDatabase.query(
                "favorite", columns, null, null, null, null, null
        );

        // The count is read before closing, since a closed cursor can no longer report it.
        int count = queryCursor.getCount();
        queryCursor.close();
        sqLiteDatabase.close();

        if (count > 0) {
            favoritesCountView.setText(count + ""); //show the number of favorites
        } else {
            favoritesCountView.setText(""); //hide the count when there are none
        }
    }

    /**
     * Finds the title view inside the toolbar on each call, so toolbar must already be set by
     * onCreate.
     */
    public void setToolbarTitle(String title) {
        TextView txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(title);
    }


    @Override
    public void onBackPressed() {
        // An open drawer always takes priority: the first back press only closes it, whatever
        // fragment is showing.
        DrawerLayout drawer = drawerLayout;

        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers();
        } else {
            // Article detail: when the fragment's largeImage flag is set, the flag is cleared and
            // the interstitial is shown if loaded; in every other case returnToHome runs. Clearing
            // the flag first means a later back press takes the returnToHome path instead of the
            // ad again.
            if (currentFragmentTag.equals(ContentDetailFragment.class.getSimpleName())) {
                // The lookup uses the same simple-name tag that showFragment passes to replace. A
                // missing fragment, for example one not yet attached after an asynchronous commit,
                // falls to returnToHome.
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(ContentDetailFragment.class.getSimpleName());

                if (currentFragment != null) {
                    ContentDetailFragment newsFragment = (ContentDetailFragment) currentFragment;
                    if (newsFragment.largeImage) {
                        newsFragment.largeImage = false;

                        if (newsFragment.interstitialAd.isLoaded()) {
                            newsFragment.interstitialAd.show();
                        } else {
                            Log.d(tag, "The interstitial wasn't loaded yet.");
                            returnToHome();
                        }
                    } else {
                        returnToHome();
                    }
                } else {
                    returnToHome();
                }
            } else if (currentFragmentTag.equals(PodcastDetailFragment.class.getSimpleName())) {
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(PodcastDetailFragment.class.getSimpleName());

                if (currentFragment != null) {
                    PodcastDetailFragment podcastFragment = (PodcastDetailFragment) currentFragment;

                    // Podcast detail: a landscape request wins over everything else, so the first
                    // back press only switches to portrait. The check reads the requested
                    // orientation, not the device's actual one. A further press goes on to the
                    // downloaded flag and ad check.
                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (podcastFragment.downloaded) {
                        podcastFragment.downloaded = false;

                        if (podcastFragment.interstitialAd.isLoaded()) {
                            podcastFragment.interstitialAd.show();
                        } else {
                            Log.d(tag, "The interstitial wasn't loaded yet.");
                            returnToHome();
                        }
                    } else {
                        returnToHome();
                    }
                } else {
                    returnToHome();
                }
            } else if (currentFragmentTag.equals(PodcastViewerFragment.class.getSimpleName())) {
                // Podcast viewer follows the same order as podcast detail, but each exit uses the
                // default back behaviour instead of returnToHome, so no restart happens here.
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(PodcastViewerFragment.class.getSimpleName());

                if (currentFragment != null) {
                    PodcastViewerFragment podcastViewerFragment = (PodcastViewerFragment) currentFragment;

                    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (podcastViewerFragment.isDeleting) {
                        podcastViewerFragment.isDeleting = false;

                        if (podcastViewerFragment.interstitialAd.isLoaded()) {
                            podcastViewerFragment.interstitialAd.show();
                        } else {
                            Log.d(tag, "The interstitial wasn't loaded yet.");
                            super.onBackPressed();
                        }
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                // Any other tag uses the default behaviour. Every showFragment call in this class
                // passes false for the back stack, so with nothing added that default leaves the
                // activity.
                super.onBackPressed();
            }
        }
    }

    /**
     * Dispatches drawer taps by view id. The News, Mission and Podcasts headers work as an
     * accordion: tapping an open one collapses it, and tapping a closed one opens it and collapses
     * the other two, with the drawer left open. Leaf entries close the drawer and show a freshly
     * built fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNews:
                if (newsCategoriesLayout.getVisibility() == View.VISIBLE) {
                    newsCategoriesLayout.setVisibility(View.GONE);
                } else {
                    newsCategoriesLayout.setVisibility(View.VISIBLE);
                    missionCategoriesLayout.setVisibility(View.GONE);
                    podcastsCategoriesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.txtBreakingNews:
                drawerLayout.closeDrawers();
                // sourceKey and favoritesMode are set on the new instance before showFragment
                // commits it, so they are already in place when the fragment's lifecycle starts.
                ContentListFragment breakingNewsFragment = new ContentListFragment();
                breakingNewsFragment.sourceKey = "fromBreakingNews";
                breakingNewsFragment.favoritesMode = false;
                showFragment(breakingNewsFragment, false);
                break;
            case R.id.txtEducationNews:
                drawerLayout.closeDrawers();
                ContentListFragment educationNewsFragment = new ContentListFragment();
                educationNewsFragment.sourceKey = "fromEducationNews";
                educationNewsFragment.favoritesMode = false;
                showFragment(educationNewsFragment, false);
                break;
            case R.id.txtTopicalNews:
                drawerLayout.closeDrawers();
                // The topical and research-center entries use NewsTabFragment with a source string
                // instead of ContentListFragment.
                NewsTabFragment newsTabFragment = new NewsTabFragment();
                newsTabFragment.source = "fromTopicalNews";
                showFragment(newsTabFragment, false);
                break;
            case R.id.txtResearchCenterNews:
                drawerLayout.closeDrawers();
                NewsTabFragment centerNewsTabFragment = new NewsTabFragment();
                centerNewsTabFragment.source = "fromNasaCenterNews";
                showFragment(centerNewsTabFragment, false);
                break;
            case R.id.txtMission:
                if (missionCategoriesLayout.getVisibility() == View.VISIBLE) {
                    missionCategoriesLayout.setVisibility(View.GONE);
                } else {
                    missionCategoriesLayout.setVisibility(View.VISIBLE);
                    newsCategoriesLayout.setVisibility(View.GONE);
                    podcastsCategoriesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.txtIssMission:
                drawerLayout.closeDrawers();
                ContentListFragment issMissionFragment = new ContentListFragment();
                issMissionFragment.sourceKey = "fromIssNews";
                issMissionFragment.favoritesMode = false;
                showFragment(issMissionFragment, false);
                break;
            case R.id.txtStationMission:
                drawerLayout.closeDrawers();
                ContentListFragment stationMissionFragment = new ContentListFragment();
                stationMissionFragment.sourceKey = "fromStationNews";
                stationMissionFragment.favoritesMode = false;
                showFragment(stationMissionFragment, false);
                break;
            case R.id.txtKeplerMission:
                drawerLayout.closeDrawers();
                ContentListFragment keplerFragment = new ContentListFragment();
                keplerFragment.sourceKey = "fromKeplerNews";
                keplerFragment.favoritesMode = false;
                showFragment(keplerFragment, false);
                break;
            case R.id.txtChandraMission:
                drawerLayout.closeDrawers();
                ContentListFragment chandraFragment = new ContentListFragment();
                chandraFragment.sourceKey = "fromChandraNews";
                chandraFragment.favoritesMode = false;
                showFragment(chandraFragment, false);
                break;
            // Top-level entries such as this one also collapse all three groups, while sub-entries
            // leave their own group open.
            case R.id.txtImgOfTheDay:
                drawerLayout.closeDrawers();
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                ContentListFragment imgOfDayFragment = new ContentListFragment();
                imgOfDayFragment.sourceKey = "fromImageOfTheDay";
                imgOfDayFragment.favoritesMode = false;
                showFragment(imgOfDayFragment, false);
                break;
            case R.id.txtPodcasts:
                if (podcastsCategoriesLayout.getVisibility() == View.VISIBLE) {
                    podcastsCategoriesLayout.setVisibility(View.GONE);
                } else {
                    podcastsCategoriesLayout.setVisibility(View.VISIBLE);
                    newsCategoriesLayout.setVisibility(View.GONE);
                    missionCategoriesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.txtNasaCastVideo:
                drawerLayout.closeDrawers();
                ContentListFragment nasaCastVideoFragment = new ContentListFragment();
                nasaCastVideoFragment.sourceKey = "fromNASACastVideo";
                nasaCastVideoFragment.favoritesMode = false;
                showFragment(nasaCastVideoFragment, false);
                break;
            case R.id.txtNasaCastAudio:
                drawerLayout.closeDrawers();
                ContentListFragment nasaCastAudioFragment = new ContentListFragment();
                nasaCastAudioFragment.sourceKey = "fromNASACastAudio";
                nasaCastAudioFragment.favoritesMode = false;
                showFragment(nasaCastAudioFragment, false);
                break;
            case R.id.linFavorites:
                drawerLayout.closeDrawers();
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                // Favorites reuses ContentListFragment with favoritesMode true, paired with the
                // image-of-the-day key.
                ContentListFragment favoritesFragment = new ContentListFragment();
                favoritesFragment.sourceKey = "fromImageOfTheDay";
                favoritesFragment.favoritesMode = true;
                showFragment(favoritesFragment, false);
                break;
            case R.id.linDownloads:
                drawerLayout.closeDrawers();
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                DownloadsFragment downloadsFragment = new DownloadsFragment();
                showFragment(downloadsFragment, false);
                break;
            case R.id.txtSettings:
                drawerLayout.closeDrawers();
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                SettingsFragment settingsFragment = new SettingsFragment();
                showFragment(settingsFragment, false);
                break;
            case R.id.txtAboutUs:
                drawerLayout.closeDrawers();
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                showFragment(aboutUsFragment, false);
                break;
            // Sharing leaves the drawer open and sends plain text containing a store link built
            // from the package name, letting the user pick the target app in a chooser.
            case R.id.txtShareApp:
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check the latest space news app :\n" + appLink);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_app_using)));
                break;
            case R.id.txtRateApp:
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                // Rating first tries the market scheme. The flags keep the store screen out of
                // this task's history and open it as a separate document. If no app handles that
                // scheme, ActivityNotFoundException switches to the web page for the same package.
                final Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                final Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                goMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                );
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            case R.id.txtOtherApps:
                drawerLayout.closeDrawers();
                newsCategoriesLayout.setVisibility(View.GONE);
                missionCategoriesLayout.setVisibility(View.GONE);
                podcastsCategoriesLayout.setVisibility(View.GONE);
                OtherAppsFragment otherAppsFragment = new OtherAppsFragment();
                showFragment(otherAppsFragment, false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, as on a normal launch or
        // after returnToHome's restart, which selects the default list further down.
        contentModel = (NewsItem) intent.getSerializableExtra("contentViewModel");

        toolbar = (MaterialToolbar) findViewById(R.id.toolbar);
        imageOfDayView = (TextView) findViewById(R.id.txtImgOfTheDay);
        newsView = (TextView) findViewById(R.id.txtNews);
        breakingNewsView = (TextView) findViewById(R.id.txtBreakingNews);
        educationNewsView = (TextView) findViewById(R.id.txtEducationNews);
        topicalNewsView = (TextView) findViewById(R.id.txtTopicalNews);
        researchCenterView = (TextView) findViewById(R.id.txtResearchCenterNews);
        missionView = (TextView) findViewById(R.id.txtMission);
        issMissionView = (TextView) findViewById(R.id.txtIssMission);
        stationMissionView = (TextView) findViewById(R.id.txtStationMission);
        keplerMissionView = (TextView) findViewById(R.id.txtKeplerMission);
        chandraMissionView = (TextView) findViewById(R.id.txtChandraMission);
        podcastsView = (TextView) findViewById(R.id.txtPodcasts);
        nasaCastVideoView = (TextView) findViewById(R.id.txtNasaCastVideo);
        nasaCastAudioView = (TextView) findViewById(R.id.txtNasaCastAudio);
        settingsView = (TextView) findViewById(R.id.txtSettings);
        aboutUsView = (TextView) findViewById(R.id.txtAboutUs);
        shareAppView = (TextView) findViewById(R.id.txtShareApp);
        rateAppView = (TextView) findViewById(R.id.txtRateApp);
        otherAppsView = (TextView) findViewById(R.id.txtOtherApps);
        favoritesLayout = (LinearLayout) findViewById(R.id.linFavorites);
        downloadsLayout = (LinearLayout) findViewById(R.id.linDownloads);
        // Each badge view is bound just before its update call, since that method writes to it.
        favoritesCountView = (TextView) findViewById(R.id.txtNoOfFavorites);
        updateFavoritesCount();
        downloadsCountView = (TextView) findViewById(R.id.txtNoOfDownloads);
        updateDownloadsCount();

        imageOfDayView.setOnClickListener(this);
        newsView.setOnClickListener(this);
        breakingNewsView.setOnClickListener(this);
        educationNewsView.setOnClickListener(this);
        topicalNewsView.setOnClickListener(this);
        researchCenterView.setOnClickListener(this);
        missionView.setOnClickListener(this);
        issMissionView.setOnClickListener(this);
        stationMissionView.setOnClickListener(this);
        keplerMissionView.setOnClickListener(this);
        chandraMissionView.setOnClickListener(this);
        podcastsView.setOnClickListener(this);
        nasaCastVideoView.setOnClickListener(this);
        nasaCastAudioView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
        rateAppView.setOnClickListener(this);
        otherAppsView.setOnClickListener(this);
        favoritesLayout.setOnClickListener(this);
        downloadsLayout.setOnClickListener(this);

        newsCategoriesLayout = (LinearLayout) findViewById(R.id.linNewsCategories);
        missionCategoriesLayout = (LinearLayout) findViewById(R.id.linMissionCategories);
        podcastsCategoriesLayout = (LinearLayout) findViewById(R.id.linPodcastsCategories);


        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The menu icon lives inside the toolbar layout, so it is looked up on the toolbar rather
        // than the activity.
        toolbarMenuIcon = (ImageView) toolbar.findViewById(R.id.imgToolBarMenu);

        // Items whose source is the NASACast video or audio key open PodcastDetailFragment in
        // online mode; any other source opens ContentDetailFragment with checkNetwork false.
        if (contentModel != null) {
            if (contentModel.source.equals("fromNASACastVideo") ||
                    contentModel.source.equals("fromNASACastAudio")) {
                PodcastDetailFragment podcastDetailFragment = new PodcastDetailFragment();
                podcastDetailFragment.podcast = contentModel;
                podcastDetailFragment.isOffline = false;
                showFragment(podcastDetailFragment, false);
            } else {
                ContentDetailFragment contentDetailFragment = new ContentDetailFragment();
                contentDetailFragment.setNewsItem(contentModel);
                contentDetailFragment.checkNetwork = false;
                showFragment(contentDetailFragment, false);
            }
        } else {
            // Default start screen: the breaking-news list, with the News group already expanded
            // in the drawer.
            newsCategoriesLayout.setVisibility(View.VISIBLE);
            ContentListFragment breakingFragment = new ContentListFragment();
            breakingFragment.sourceKey = "fromBreakingNews";
            breakingFragment.favoritesMode = false;
            showFragment(breakingFragment, false);
        }

        // First-run info dialog. The flag is saved before the dialog is built, so even if building
        // or showing it throws, and the exception is caught below, it is never attempted again.
        // The dialog cannot be cancelled and shows only the OK button, whose tap passes the
        // dialog, the code 107 and the tapped view to DownloadUtils.dismissAndNotify.
        preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        boolean isAppInfoShowed = preferences.getBoolean("isAppInfoShowed", false);

        if (!isAppInfoShowed) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isAppInfoShowed", true);
            editor.apply();

            String appInfo = getString(R.string.about_app_description_for_dialog);
            String positiveButtonName = getString(R.string.ok);

            try {
                Dialog alertErrorDialog = new Dialog(this, R.style.Theme_Dialog_95);
                alertErrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertErrorDialog.setContentView(R.layout.dialog_app_info);
                alertErrorDialog.setCancelable(false);
                LinearLayout layoutAlertErrorDialog = alertErrorDialog.findViewById(R.id.layoutAlertErrorDialogEvent);
                TextView txtAlertDialogErrorMessage = alertErrorDialog.findViewById(R.id.txtAlertDialogErrorMessage);
                Button btnAlertDialogErrorOk = alertErrorDialog.findViewById(R.id.btnAlertDialogErrorOk);
                Button btnAlertDialogErrorCancel = alertErrorDialog.findViewById(R.id.btnAlertDialogErrorCancel);

                txtAlertDialogErrorMessage.setVisibility(View.VISIBLE);

                txtAlertDialogErrorMessage.setText(appInfo);
                btnAlertDialogErrorCancel.setVisibility(View.GONE);
                btnAlertDialogErrorOk.setVisibility(View.VISIBLE);
                btnAlertDialogErrorOk.setText(positiveButtonName);

                btnAlertDialogErrorOk.setOnClickListener(alertErrorDialogEvent -> DownloadUtils.dismissAndNotify(alertErrorDialog, 107, alertErrorDialogEvent));
                alertErrorDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Dumps the launch extras to the log when any are present.
        if(getIntent().getExtras() != null){
            Log.e(tag, getIntent().getExtras().toString());
        }
    }

    /**
     * Shows the given fragment.
     *
     * @param fragment       target fragment to be shown
     * @param addBackToStack whether the transaction is added to the back stack
     */
    public void showFragment(Fragment fragment, Boolean addBackToStack) {
        // Replaces whatever is in frameContainer and tags the fragment with its simple class name,
        // which is what onBackPressed searches for. addBackToStack is unboxed, so it must not be
        // null. commit is asynchronous, but currentFragmentTag is set at once. Example:
        // showFragment(new SettingsFragment(), false) sets the tag to "SettingsFragment" before
        // the fragment is attached.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameContainer, fragment, fragment.getClass().getSimpleName());
        if (addBackToStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();

        currentFragmentTag = fragment.getClass().getSimpleName();
    }

    /**
     * When the activity was opened on a passed-in item, it clears the item, starts a fresh
     * HomeActivity without the extra so it shows the default list, and calls finishAffinity to
     * close this activity and those below it in the task with the same affinity. Without a
     * passed-in item, it simply does the default back behaviour.
     */
    public final void returnToHome() {
        if (contentModel != null) {
            contentModel = null;

            Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
            startActivity(intent);

            super.finishAffinity();
        } else {
            super.onBackPressed();
        }
    }
}
