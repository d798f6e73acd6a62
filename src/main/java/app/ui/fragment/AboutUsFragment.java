/*
 * Builds the about screen. When the view is created, it brings back the action bar and an opaque
 * status bar with dark icons. It also sets the toolbar title and back icon through HomeActivity,
 * shows the installed version, and sends the feedback button to an email composer.
 */
package app.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

public class AboutUsFragment extends Fragment {

    public View rootView = null;

    public TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_about_us, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // show navigation drawer toggle button and show action bar
        ((HomeActivity)getActivity()).getSupportActionBar().show();

        // show Status-bar
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // let the window draw the status bar background
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window paints the color passed to setStatusBarColor only while it draws system bar
        // backgrounds and the status bar is not translucent, so both flags are set before the
        // color is applied.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // status bar color
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        // change the status icon color to dark
        View decorView = getActivity().getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices skip this and keep
        // their default icon color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // OR-ing into the current visibility keeps any flags already set and adds only the
            // light status bar bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // set title
        ((HomeActivity)getActivity()).setToolbarTitle(getString(R.string.about_app));

        ((HomeActivity)getActivity()).configureToolbar(R.drawable.ic_back_black_24dp, AboutUsFragment.class.getSimpleName());

        versionText = rootView.findViewById(R.id.txtAppVersion);

        try {
            // Flags 0 asks for no extra package data; versionName and versionCode are filled in
            // either way.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            // Joins the version name and code with a dot, so name "1.4" with code 12 is shown as
            // "Version 1.4.12".
            String version = pInfo.versionName + "." + pInfo.versionCode;
            versionText.setText("Version " +version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the text keeps whatever the layout gave it.
            e.printStackTrace();
        }

        // The method reference routes every click on the feedback button to onFeedbackClicked.
        rootView.findViewById(R.id.btnFeedback).setOnClickListener(this::onFeedbackClicked);
    }

    public void onFeedbackClicked(View v) {
        // SENDTO with a bare mailto: URI matches only email apps; the recipient goes in
        // EXTRA_EMAIL, not in the URI.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback : Space News");

        // When no app can handle the intent, startActivity would throw ActivityNotFoundException,
        // so the click does nothing instead.
        if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }
}
