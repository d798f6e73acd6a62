/*
 * Shows the image at imagePath full screen in a TouchImageView, hiding the action bar, locking the
 * drawer and setting the fullscreen window flag. Callers set imagePath and sourcePage before the
 * view is created. When sourcePage is anything but CONTENT_DETAIL_PAGE, delete and set-wallpaper
 * buttons appear. Delete goes through DeleteImageListener with dialog code 102. Set-wallpaper
 * shows a wait dialog with code 103, then decodes the file and applies it on a background thread.
 */
package app.ui.fragment;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.download.DownloadUtils;
import app.callback.DialogListener;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.customviews.TouchImageView;
import com.app.spacenewstrishul.ui.activity.HomeActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.util.Util;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;

/**
 * Class to show full screen image
 */
public class FullScreenImageFragment extends Fragment {

    public View rootView = null;
    /**
     * The default hides the action buttons; DownloadsFragment sets DOWNLOAD_PAGE to show them.
     */
    public String sourcePage = "CONTENT_DETAIL_PAGE";
    /**
     * Serves as the Glide load source, the file DeleteImageListener deletes, and the file decoded
     * as wallpaper.
     */
    public String imagePath;
    public DialogListener listener = new DeleteImageListener(this);

    /**
     * constructor of fragmentFullScreenImage
     */
    public FullScreenImageFragment() { /*mandatory fragment constructor */ }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_full_screen_image, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).getSupportActionBar().hide();
        ((HomeActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The flag stays on the shared window after leaving this screen; DownloadsFragment and
        // OtherAppsFragment clear it again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /*ProgressBar which will be visible until image load completed */
        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        /*ImageView which will show full image*/
        TouchImageView imageView = rootView.findViewById(R.id.imgFullScreen);

        // Glide request manager bound to this fragment
        RequestManager requestManager;
        requestManager = Glide.with(this);
        // Glide.with(this) ties the load to this fragment's lifecycle. The listener only hides the
        // progress bar, on success or on failure.
        requestManager.load(imagePath).listener(new ImageLoadProgressListener(this, progressBar)).into(imageView);

        LinearLayout imageAction = rootView.findViewById(R.id.linImageAction);
        if (sourcePage.equals("CONTENT_DETAIL_PAGE")) {
            imageAction.setVisibility(View.GONE);
        } else {
            imageAction.setVisibility(View.VISIBLE);
            MaterialButton btnDeleteImage = rootView.findViewById(R.id.btnDeleteImage);
            btnDeleteImage.setOnClickListener(this::onDeleteClick);

            MaterialButton btnSetWallpaper = rootView.findViewById(R.id.btnSetWallpaper);
            btnSetWallpaper.setOnClickListener(this::onSetWallpaperClick);
        }
    }

    /**
     * On Delete image option selected
     *
     * @param view View
     */
    public void onDeleteClick(View view) {
        // Replaces the static DownloadUtils.listener with this fragment's DeleteImageListener
        // before the dialog with code 102 is shown.
        DownloadUtils.listener = listener;
        DownloadUtils.showErrorDialog(getContext(), getString(R.string.sure_to_delete_image), 102, false, getString(R.string.delete), false, false);
    }

    /**
     * On set wallpaper option selected
     *
     * @param view View
     */
    public void onSetWallpaperClick(View view) {
        DownloadUtils.showErrorDialog(getContext(), getString(R.string.wait), 103, true, "", true, true);
        // Decoding the file and setting the wallpaper are I/O work, so they run off the UI thread
        // while the wait dialog is up.
        new Thread(this::applyWallpaper).start();
    }

    /**
     * Set wallpaper to user device
     */
    public void applyWallpaper() {
        final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
        try {
            wallpaperManager.setBitmap(BitmapFactory.decodeFile(imagePath));
            // Toasts must be shown from the UI thread, so the worker posts them with
            // runOnUiThread.
            getActivity().runOnUiThread(() -> DownloadUtils.showToast(getContext(), getString(R.string.wallpaper_set_sucessfully)));
        } catch (IOException e) {
            getActivity().runOnUiThread(() -> DownloadUtils.showToast(getContext(), getString(R.string.wallpaper_not_set_sucessfully)));
        }
        // Dismisses the wait dialog from the worker thread after setBitmap either succeeds or
        // throws IOException.
        DownloadUtils.errorDialog.dismiss();
    }
}
