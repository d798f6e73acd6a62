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

import b.m.a.a_2;
import b.m.a.e0;
import b.m.a.e_2;

import app.model.NewsItem;
import app.ui.wallpaper.download.ImageDownloadFragment;
import app.ui.wallpaper.download.ImageInfoFragment;
import com.app.spacenewstrishul.R;
import c.c.a.y.y.d.y;
import c.c.a.y.y.h.o;

public class DownloadDialogFragment extends e_2 implements View.OnClickListener {
    public View rootView = null;
    public Button buttonDownload;
    public ImageDownloadFragment imageDownloadFragment;
    public NewsItem imageInfo;
    public ImageDownloadTask imageDownloadTask;
    public ByteDownloadTask byteDownloadTask;
    public Fragment targetFragment;

    //  Convert file size to KB/MB/GB string
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long size, boolean si) {
        int unit = si ? 1000 : 1024;
        if (size < unit) return size + " B";
        int exp = (int) (Math.log(size) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format("%.1f %sB", size / Math.pow(unit, exp), pre);
    }

    @Override
    public View F(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_download, container, false);
        e0.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String imageTitle = imageInfo.title;
        String imageSize = formatFileSize(Long.parseLong(imageInfo.size), true);
        String imageUrl = imageInfo.url;

        TextView txtAlertDialogErrorMessage = rootView.findViewById(R.id.txtTitleImgOfTheDayDetailPagerAdapterWallpaper);
        txtAlertDialogErrorMessage.setText(imageTitle);
        TextView txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper = rootView.findViewById(R.id.txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper);
        txtImgSizeImgOfTheDayDetailPagerAdapterWallpaper.setText(imageSize);
        ImageView imgImgOfTheDayDetailPagerAdapterWallpaper = rootView.findViewById(R.id.imgImgOfTheDayDetailPagerAdapterWallpaper);

        if (imageInfo.source.equals("fromNASACastVideo")
                || imageInfo.source.equals("fromNASACastAudio")) {
            c.c.a.b_2.d(m())
                    .j(R.drawable.ic_video_cast_thumb_icon)
                    .u(imgImgOfTheDayDetailPagerAdapterWallpaper);
        } else {
            c.c.a.b_2.d(m())
                    .k(imageUrl)
                    .a(new c.c.a.c0.f().g(200, 200)
                            .j(y.f, c.c.a.y.b_2.PREFER_RGB_565)
                            .j(o.a, c.c.a.y.b_2.PREFER_RGB_565))
                    .u(imgImgOfTheDayDetailPagerAdapterWallpaper);
        }

        ImageInfoFragment fragmentInfo = new ImageInfoFragment();
        TextView txtImgSizeTitle = rootView.findViewById(R.id.txtImgSizeTitle);
        if (imageInfo.source.equals("fromNASACastVideo")) {
            fragmentInfo.message = v(R.string.sure_to_download_video);
            txtImgSizeTitle.setText(R.string.video_size_colon);
        } else if (imageInfo.source.equals("fromNASACastAudio")) {
            fragmentInfo.message = v(R.string.sure_to_download_audio);
            txtImgSizeTitle.setText(R.string.audio_size_colon);
        } else {
            fragmentInfo.message = v(R.string.sure_to_download_image);
            txtImgSizeTitle.setText(R.string.image_size_colon);
        }

        e0 fragmentManager = (e0) l();
        a_2 transaction = new a_2(fragmentManager);
        transaction.o(R.id.frameLayoutSetWallpaper, fragmentInfo, "FragmentInfoWallpaper");
        transaction.e();

        imageDownloadTask = new ImageDownloadTask(this, e0);
        byteDownloadTask = new ByteDownloadTask(this, e0);
        buttonDownload = rootView.findViewById(R.id.btnAlertDialogErrorOk);
        buttonDownload.setText(v(R.string.download));
        buttonDownload.setOnClickListener(this);
        rootView.findViewById(R.id.btnAlertDialogErrorCancel).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAlertDialogErrorOk:
                if (DownloadUtils.isNetworkAvailable(m())) {
                    imageDownloadFragment = new ImageDownloadFragment();
                    // Slide animation while replacing the fragment in the container
                    e0 fragmentManager = (e0) l();
                    a_2 transaction = new a_2(fragmentManager);
                    transaction.b_4 = R.anim.slide_in_left_second;
                    transaction.c_3 = R.anim.slide_out_right_other;
                    transaction.d = 0;
                    transaction.e = 0;
                    transaction.o(R.id.frameLayoutSetWallpaper, imageDownloadFragment, "ImageDownloadWallpaperFragment");
                    transaction.e();

                    // hide download button
                    buttonDownload.setVisibility(View.GONE);

                    if (imageInfo.source.equals("fromNASACastVideo") ||
                            imageInfo.source.equals("fromNASACastAudio")) {
                        byteDownloadTask.execute(imageInfo.url);
                    } else {
                        imageDownloadTask.execute(imageInfo.url);
                    }
                    Log.e("Download task", imageInfo.url);
                } else {
                    Toast.makeText(m(), v(R.string.network_error_message), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnAlertDialogErrorCancel:
                imageDownloadTask.cancel(true);
                imageDownloadTask.showErrorOnFailure = false;
                byteDownloadTask.cancel(true);
                byteDownloadTask.showErrorOnFailure = false;
                e0.dismiss();
                break;
        }
    }


}
