/*
 * Reacts to the two buttons of a confirmation dialog shown over a PodcastViewerFragment.
 * Confirming with request code 105 deletes the file at the fragment's podcastUrl, shows a toast,
 * refreshes the downloads count in HomeActivity and leaves the screen.
 */
package app.ui.fragment;

import app.download.DownloadUtils;
import app.callback.DialogListener;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

import java.io.File;

public class PodcastDeleteDialogListener implements DialogListener {
    public final PodcastViewerFragment fragment;

    public PodcastDeleteDialogListener(final PodcastViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == 105) {
            File filePath = fragment.getContext().getFilesDir();
            File fileDir = new File(filePath.getAbsolutePath()
                    + File.separator
                    + "Space News");
            // The delete, toast and back navigation run only when the "Space News" folder exists.
            // The shared dialog is dismissed in either case, but a confirm with any other request
            // code leaves it open.
            if (fileDir.exists()) {
                File fileDel = new File(fragment.podcastUrl);
                fileDel.delete();
                DownloadUtils.showToast(fragment.getContext(),
                        fragment.getString(R.string.podcast_deleted_successfully));
                ((HomeActivity) fragment.getActivity()).updateDownloadsCount();
                fragment.getActivity().onBackPressed();
            }
            DownloadUtils.errorDialog.dismiss();
        }
    }

    @Override
    public void onCancel(int requestCode) {
        DownloadUtils.errorDialog.dismiss();
    }
}
