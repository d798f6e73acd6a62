/*
 * Shows the settings screen, whose only switch turns push notifications on or off by subscribing
 * to or unsubscribing from a Firebase Messaging topic. The switch starts from the stored
 * preference. Each change shows a progress overlay and starts the topic call. When the call
 * completes on the main thread, it either saves the new choice or puts the switch back to the
 * saved one.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.firebase.messaging.FirebaseMessaging;

public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public final String tag = SettingsFragment.class.getSimpleName();

    public View rootView = null;

    public SharedPreferences prefs;

    public SwitchMaterial notificationSwitch;

    public FrameLayout progressLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_settings, container, false);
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
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // status bar color
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        // change the status icon color to dark
        View decorView = getActivity().getWindow().getDecorView();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // set title
        ((HomeActivity)getActivity()).setToolbarTitle(getString(R.string.settings));

        // The preferences file is named after the app_name string, so every screen reading these
        // flags must use the same name.
        prefs = getContext().getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

        progressLayout = rootView.findViewById(R.id.progressBar);

        notificationSwitch = rootView.findViewById(R.id.switchNotfication);
        // With nothing stored yet, notifications count as enabled.
        notificationSwitch.setChecked(prefs.getBoolean("isSubscriptionEnabled", true));
        notificationSwitch.setOnCheckedChangeListener(this);

        ((HomeActivity)getActivity()).configureToolbar(R.drawable.ic_back_black_24dp, SettingsFragment.class.getSimpleName());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hidden again only in the completion callbacks, and only while the fragment is still
        // attached.
        progressLayout.setVisibility(View.VISIBLE);

        if (isChecked) {
            Task<Void> notifyOnTask = FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.firebase_topic));

            // Inside the lambda, this still means the fragment, so re-registering this puts the
            // fragment back as the switch listener.
            OnCompleteListener<Void> notifyOnListener = task -> {
                // A null context means the fragment was detached before the task finished, so the
                // result is dropped without touching views or preferences.
                if (getContext() != null) {
                    String msg;
                    if (task.isSuccessful()) {

                        msg = getString(R.string.msg_subscribed);

                        SharedPreferences.Editor editor = prefs.edit();
                        // Both flags are written only after the topic call succeeds, so the stored
                        // state follows the server result rather than the switch.
                        editor.putBoolean("isUserSubscribed", true);
                        editor.putBoolean("isSubscriptionEnabled", true);
                        editor.apply();

                    } else {
                        msg = getString(R.string.msg_subscribe_failed);

                        // The listener is removed while the switch is reset, or setChecked would
                        // call onCheckedChanged and start another topic request. For example, if
                        // turning off fails while the stored value is true, the switch goes
                        // silently back to on.
                        notificationSwitch.setOnCheckedChangeListener(null);
                        notificationSwitch.setChecked(prefs.getBoolean("isSubscriptionEnabled", true));
                        notificationSwitch.setOnCheckedChangeListener(this);
                    }
                    Log.d(tag, msg);

                    progressLayout.setVisibility(View.GONE);
                }
            };

            // MAIN_THREAD runs the callback on the UI thread, where the switch and overlay may be
            // changed.
            notifyOnTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, notifyOnListener);

        } else {
            String topic = getString(R.string.firebase_topic);
            Task<Void> notifyOffTask = FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

            OnCompleteListener<Void> notifyOffListener = task -> {
                if (getContext() != null) {
                    String msg;
                    if (task.isSuccessful()) {

                        msg = getString(R.string.msg_unsubscribed);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("isUserSubscribed", false);
                        editor.putBoolean("isSubscriptionEnabled", false);
                        editor.apply();

                    } else {
                        msg = getString(R.string.msg_unsubscribe_failed);

                        // Same silent reset as the subscribe failure, back to the stored value
                        // with true as the default.
                        notificationSwitch.setOnCheckedChangeListener(null);
                        notificationSwitch.setChecked(prefs.getBoolean("isSubscriptionEnabled", true));
                        notificationSwitch.setOnCheckedChangeListener(this);
                    }
                    Log.d(tag, msg);

                    progressLayout.setVisibility(View.GONE);
                }
            };

            notifyOffTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, notifyOffListener);
        }
    }
}
