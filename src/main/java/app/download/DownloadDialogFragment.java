/*
 * Shows a confirmation dialog for downloading one NewsItem, with its title, formatted size and a
 * thumbnail. A child ImageInfoFragment asks for confirmation; on Download, an
 * ImageDownloadFragment replaces it and shows progress while a task runs. Video and audio items go
 * through ByteDownloadTask and everything else through ImageDownloadTask. Both tasks are built in
 * onCreateView and hold this fragment so they can reach imageDownloadFragment and targetFragment.
 * imageInfo must be set before the dialog is shown, and targetFragment must implement
 * BitmapCallback before a download completes.
 */
package app.download;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.model.NewsItem;
import app.ui.wallpaper.download.ImageDownloadFragment;
import app.ui.wallpaper.download.ImageInfoFragment;
import com.app.spacenewstrishul.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;

public class DownloadDialogFragment extends DialogFragment implements View.OnClickListener {
    public View rootView = null;
    public Button buttonDownload;
    public ImageDownloadFragment imageDownloadFragment;
    public NewsItem imageInfo;
    public ImageDownloadTask imageDownloadTask;
    public ByteDownloadTask byteDownloadTask;
    /**
     * Receives the downloaded result. It is not assigned in this class, and the tasks cast it to
     * BitmapCallback.
     */
    public Fragment targetFragment;

    //  Convert file size to KB/MB/GB string
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long size, boolean si) {
        // SI mode steps by 1000; binary mode steps by 1024 and adds an "i" to the prefix.
        int unit = si ? 1000 : 1024;
        // Values under one unit return early as plain bytes, negatives included. This keeps the
        // logarithm away from them, so -1 becomes "-1 B".
        if (size < unit) return size + " B";
        // exp is the largest power of unit that fits. For 1536000 in SI mode,
        // log(1536000)/log(1000) is about 2.06, so exp is 2 and charAt(1) picks 'M'.
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // 1536000 / 1000^2 = 1.536 prints as "1.5 MB". In binary mode, 1536 gives exp 1 and the
        // prefix "Ki", so it prints as "1.5 KiB".
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_download, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        String imageTitle = imageInfo.title;
        // imageSize must hold a decimal number, or Long.parseLong throws.
        String imageSize = formatFileSize(Long.parseLong(imageInfo.imageSize), true);
        String imageUrl = imageInfo.imageUrl;

        TextView txtAlertDialogErrorMessage = rootView.findViewById(R.id.txtTitleImgOfTheDayDetailPagerAdapterWallpaper);
        txtAlertDialogErrorMessage.setText(imageTitle);
        TextView txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper = rootView.findViewById(R.id.txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper);
        txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper.setText(imageSize);
        ImageView imgImgOfTheDayDetailPagerAdapterWallpaper = rootView.findViewById(R.id.imgImgOfTheDayDetailPagerAdapterWallpaper);

        // Cast video and audio items show a fixed placeholder icon instead of loading their url as
        // an image.
        if (imageInfo.source.equals("fromNASACastVideo")
                || imageInfo.source.equals("fromNASACastAudio")) {
            Glide.with(getContext())
                    .load(R.drawable.ic_video_cast_thumb_icon)
                    .into(imgImgOfTheDayDetailPagerAdapterWallpaper);
        } else {
            // Loads a 200x200 thumbnail decoded as RGB_565, which uses two bytes per pixel instead
            // of the four that ARGB_8888 uses.
            Glide.with(getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().override(200, 200)
                            .set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)
                            .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565))
                    .into(imgImgOfTheDayDetailPagerAdapterWallpaper);
        }

        // The confirmation message and the size label follow the same three-way choice by source
        // as the thumbnail.
        ImageInfoFragment fragmentInfo = new ImageInfoFragment();
        TextView txtImgSizeTitle = rootView.findViewById(R.id.txtImgSizeTitle);
        if (imageInfo.source.equals("fromNASACastVideo")) {
            fragmentInfo.message = getString(R.string.sure_to_download_video);
            txtImgSizeTitle.setText(R.string.video_size_colon);
        } else if (imageInfo.source.equals("fromNASACastAudio")) {
            fragmentInfo.message = getString(R.string.sure_to_download_audio);
            txtImgSizeTitle.setText(R.string.audio_size_colon);
        } else {
            fragmentInfo.message = getString(R.string.sure_to_download_image);
            txtImgSizeTitle.setText(R.string.image_size_colon);
        }

        // The info fragment fills the container now; onClick later replaces it with the progress
        // fragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayoutSetWallpaper, fragmentInfo, "FragmentInfoWallpaper");
        transaction.commit();

        // Both tasks are created up front so that Cancel can cancel either one, whether or not it
        // was started.
        imageDownloadTask = new ImageDownloadTask(this, getDialog());
        byteDownloadTask = new ByteDownloadTask(this, getDialog());
        buttonDownload = rootView.findViewById(R.id.btnAlertDialogErrorOk);
        buttonDownload.setText(getString(R.string.download));
        buttonDownload.setOnClickListener(this);
        rootView.findViewById(R.id.btnAlertDialogErrorCancel).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAlertDialogErrorOk:
                // Without an active network, no task starts and only a toast appears.
                if (DownloadUtils.isNetworkAvailable(getContext())) {
                    // Assigned before the task executes, so that the task's onProgressUpdate can
                    // reach it.
                    imageDownloadFragment = new ImageDownloadFragment();
                    // Slide animation while replacing the fragment in the container
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_left_second, R.anim.slide_out_right_other, 0, 0);
                    transaction.replace(R.id.frameLayoutSetWallpaper, imageDownloadFragment, "ImageDownloadWallpaperFragment");
                    transaction.commit();

                    // hide download button
                    buttonDownload.setVisibility(View.GONE);

                    // The download button was hidden above because an AsyncTask executed a second
                    // time throws IllegalStateException. Video and audio are kept as raw bytes;
                    // other sources are decoded as a bitmap.
                    if (imageInfo.source.equals("fromNASACastVideo") ||
                            imageInfo.source.equals("fromNASACastAudio")) {
                        byteDownloadTask.execute(imageInfo.imageUrl);
                    } else {
                        imageDownloadTask.execute(imageInfo.imageUrl);
                    }
                    Log.e("Download task", imageInfo.imageUrl);
                } else {
                    Toast.makeText(getContext(), getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnAlertDialogErrorCancel:
                // cancel(true) interrupts the worker thread. Clearing showErrorOnFailure also ends
                // the read loop at its next chunk and suppresses the failure toast.
                imageDownloadTask.cancel(true);
                imageDownloadTask.showErrorOnFailure = false;
                byteDownloadTask.cancel(true);
                byteDownloadTask.showErrorOnFailure = false;
                // A cancelled task skips onPostExecute, where the dialog is normally dismissed, so
                // the dialog is closed here.
                getDialog().dismiss();
                break;
        }
    }


}
