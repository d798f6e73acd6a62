/*
 * Handles FullScreenImageFragment's confirmation for deleting one image, shown with request code
 * 102. On confirm it deletes the file at the fragment's imagePath, shows the deleted toast,
 * refreshes the activity's downloads count and navigates back. For code 102 the shared dialog is
 * dismissed afterwards either way.
 */
package app.ui.fragment;

import app.download.DownloadUtils;
import app.callback.DialogListener;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

import java.io.File;

public class DeleteImageListener implements DialogListener {
    public final FullScreenImageFragment fragment;

    public DeleteImageListener(FullScreenImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(int requestCode) {
        if (requestCode == 102) {
            File file = fragment.getContext().getFilesDir();
            File folder = new File(file.getAbsolutePath() + File.separator + "Space News");
            // The file is removed only when the app's Space News folder exists; otherwise the
            // dialog is just dismissed. The toast is shown whatever delete() returns.
            if (folder.exists()) {
                File file2 = new File(fragment.imagePath); //selected file path
                file2.delete(); //will delete selecte file
                DownloadUtils.showToast(fragment.getContext(), fragment.getString(R.string.image_deleted_successfully)); //toast that will show selected file deletion completion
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
