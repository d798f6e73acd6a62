/*
 * Shows a list of other apps in a vertical RecyclerView, with an adaptive banner ad. onViewCreated
 * restores the action bar and status bar styling and sets the toolbar title. It then attaches a
 * banner sized to the screen width and binds AppsListAdapter to the list from getStaticApps. That
 * list is built from string and drawable resources and holds a single entry.
 */
package app.ui.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AppsListAdapter;
import app.model.OtherAppItem;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Class to manage all Other Apps related feature of this Application
 */
public class OtherAppsFragment extends Fragment {
    public View rootView = null;
    public LinearLayout adContainer;
    public RecyclerView appList;
    public AppsListAdapter adapter;

    /**
     * constructor of OtherAppsFragment
     */
    public OtherAppsFragment() {
        /*must required*/
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_other_apps, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final int currentapiVersion = Build.VERSION.SDK_INT;
        final int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        ((HomeActivity) getActivity()).getSupportActionBar().show();
        // Clears the fullscreen flag that FullScreenImageFragment may have left on the shared
        // activity window.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // clear FLAG_TRANSLUCENT_STATUS flag:
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        View decorView = getActivity().getWindow().getDecorView();
        // The light status bar flag needs API 23 (M). It is OR-ed in so existing system UI flags
        // are kept.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(flags | decorView.getSystemUiVisibility());
        }

        ((HomeActivity) getActivity()).setToolbarTitle(getString(R.string.other_apps));

        // Looked up here but configured only after the ad, once the adapter is built.
        appList = rootView.findViewById(R.id.rvOtherApps);


        /*LinearLayout to show AdMob banner ads*/
        adContainer = rootView.findViewById(R.id.linAdContainer);
        // Removes any banner from a previous view creation, so the container holds exactly one
        // AdView.
        adContainer.removeAllViews();
        Context context = getContext();
        AdView adView = new AdView(context);
        // Uses the same banner ad unit string as DownloadsFragment.
        adView.setAdUnitId(getString(R.string.downloadContentBannerAdUnitId));
        adContainer.addView(adView);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);   //To get width and height of window
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Banner width in dp. For example, 720 px at density 2.0 gives 360 dp, and the cast drops
        // any fraction.
        int adWidth = (int) (widthPixels / density);
        // The ad SDK picks the height for this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adapter = new AppsListAdapter(getContext(), getStaticApps());
        // Vertical and not reversed, so items appear in list order from the top.
        appList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        appList.setAdapter(adapter);

        ((HomeActivity) getActivity()).configureToolbar(R.drawable.ic_menu, OtherAppsFragment.class.getSimpleName());
    }

    /**
     * Calls getString, so the fragment must be attached to a context when this runs.
     */
    private ArrayList<OtherAppItem> getStaticApps() {
        final ArrayList<OtherAppItem> otherApps = new ArrayList<>();
        otherApps.add(new OtherAppItem(getString(R.string.health_checkup), getString(R.string.health_checkup_url), getString(R.string.health_checkup_category), getString(R.string.health_checkup_description), R.drawable.other_app_health_logo));
        return otherApps;
    }
}
