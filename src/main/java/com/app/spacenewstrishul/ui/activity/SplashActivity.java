/*
 * Shows a full-screen splash, then opens HomeActivity. If the launch extras carry a non-empty
 * "title", it builds a NewsItem from the notification fields and forwards it as
 * "contentViewModel". When the network is up, no subscription is stored and subscribing is
 * enabled, it subscribes to the Firebase topic and moves on once that task completes. Every other
 * case waits three seconds on a Timer. Both paths end in navigateToHome on the UI thread, which
 * creates the download folder before starting Home and finishing.
 */
package com.app.spacenewstrishul.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.download.DownloadUtils;
import app.model.NewsItem;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import com.app.spacenewstrishul.R;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {
    public final String tag = SplashActivity.class.getSimpleName();
    public SharedPreferences preferences;
    public NewsItem contentModel;

    /**
     * TimerTask runs on the timer's background thread, so navigation is posted to the UI thread.
     */
    public static void proceedToHome(final SplashActivity context) {
        context.runOnUiThread(context::navigateToHome);
    }

    public void onSubscribeResult(Task<Void> task) {
        String message;

        // Only a success is recorded, so a failed subscription is tried again on the next launch.
        // Either way navigation follows at once, with no three-second wait.
        if (task.isSuccessful()) {
            message = getString(R.string.msg_subscribed);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isUserSubscribed", true);
            editor.apply();
        } else {
            message = getString(R.string.msg_subscribe_failed);
        }

        Log.d(tag, message);
        runOnUiThread(this::navigateToHome);
    }

    /**
     * Creates the same "Space News" folder whose entries HomeActivity counts for the downloads
     * badge; mkdirs also creates any missing parents.
     */
    public final void createAppDirectory() {
        File filesDir = getFilesDir();
        File newDir = new File(filesDir.getAbsolutePath() + File.separator + "Space News");

        if (!newDir.exists()) {
            newDir.mkdirs();
            Log.e(tag, "Directory Created Sucessfully.");
        } else {
            Log.e(tag, "Directory Already exist.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // A notification launch is recognised only by a non-empty "title"; the other fields may be
        // null and are passed into NewsItem as they are.
        if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("title"))) {
            Log.e(tag, "Notification data got!!!");

            String title = getIntent().getExtras().getString("title");
            String url = getIntent().getExtras().getString("url");
            String description = getIntent().getExtras().getString("description");
            String imageUrl = getIntent().getExtras().getString("imageUrl");
            String pubDate = getIntent().getExtras().getString("pubDate");
            String imageSize = getIntent().getExtras().getString("imageSize");
            String fromWhere = getIntent().getExtras().getString("fromWhere");
            contentModel = new NewsItem(title, url, description, imageUrl, pubDate, imageSize, fromWhere);
        }

        preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (DownloadUtils.isNetworkAvailable(this)) {
            boolean isSubscribed = preferences.getBoolean("isUserSubscribed", false);

            if (isSubscribed) {
                scheduleProceed();
            } else {
                // Subscribing is on by default when the preference was never written.
                boolean isSubscriptionEnabled = preferences.getBoolean("isSubscriptionEnabled", true);

                if (isSubscriptionEnabled) {
                    Task<Void> subscribeTask = FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.firebase_topic));
                    subscribeTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, this::onSubscribeResult);
                } else {
                    scheduleProceed();
                }
            }
        } else {
            scheduleProceed();
        }
    }

    public final void scheduleProceed() {
        // Each call starts a new Timer and fires once after 3000 ms, which is three seconds.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                proceedToHome(SplashActivity.this);
            }
        }, 3000L);
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the splash screen is shown
    }

    /**
     * When no notification data arrived, contentModel is null, the extra is null and Home shows
     * its default list. finish removes the splash, so back from Home does not return here.
     */
    public void navigateToHome() {
        createAppDirectory();

        Intent intent = new Intent(SplashActivity.this, com.app.spacenewstrishul.ui.activity.HomeActivity.class);
        intent.putExtra("contentViewModel", contentModel);
        startActivity(intent);
        finish();
    }
}
