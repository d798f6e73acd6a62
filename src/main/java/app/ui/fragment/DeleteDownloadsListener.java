/*
 * Handles DownloadsFragment's delete-all confirmation. DownloadsFragment stores this listener in
 * DownloadUtils.listener and then shows the dialog with request code 101. On confirm it dismisses
 * the shared dialog and deletes every file in the app's internal Space News folder. It then
 * switches the fragment to its empty state and refreshes the activity's downloads count.
 */
package app.ui.fragment;

import app.download.DownloadUtils;
import app.callback.DialogListener;

import com.app.spacenewstrishul.ui.activity.HomeActivity;

import java.io.File;

public class DeleteDownloadsListener implements DialogListener {
    public final DownloadsFragment fragment;

    public DeleteDownloadsListener(DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(int requestCode) {
        // Only code 101 acts here. Any other code returns without dismissing the dialog, while
        // onCancel dismisses for every code.
        if (requestCode == 101) {
            DownloadUtils.errorDialog.dismiss();
            File newsApp = new File(fragment.getContext().getFilesDir().getAbsolutePath() + File.separator + "Space News");
            if (newsApp.exists()) {
                File[] listFiles = newsApp.listFiles();
                // listFiles returns null on an I/O error, and then nothing is deleted and the UI
                // is not updated.
                if (listFiles != null) {
                    for (File file : listFiles) {
                        file.delete();
                    }
                    fragment.showEmptyState();
                    ((HomeActivity) fragment.getActivity()).updateDownloadsCount();
                }
            }
        }
    }

    @Override
    public void onCancel(int requestCode) {
        DownloadUtils.errorDialog.dismiss();
    }
}
