/*
 * Shows a download progress bar with a percentage label. updateProgress shifts the value up by one
 * before showing it, and the views it uses are looked up in onStart, so it must not be called
 * before onStart.
 */
package app.ui.wallpaper.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.spacenewstrishul.R;

public class ImageDownloadFragment extends Fragment {

    public View rootView = null;
    public ProgressBar progressBar;
    public TextView percentText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_image_download, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Until onStart runs, both fields are null and updateProgress would throw
        // NullPointerException.
        progressBar = rootView.findViewById(R.id.progressBarDownloadImageWallpaper);
        percentText = rootView.findViewById(R.id.txtSetWallpaperDownloadedContentSize);
    }

    @SuppressLint("SetTextI18n")
    public void updateProgress(int value) {
        Log.e("Image Download Percentage", "" + value);
        // Shows value plus one, so 0 appears as 1% and 99 as 100%.
        progressBar.setProgress(value + 1);
        percentText.setText((value + 1) + "%");
    }
}
