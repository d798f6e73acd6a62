/*
 * Downloads an image on a background thread, decodes it to a Bitmap and reports percent progress
 * to the owner fragment's progress view. doInBackground reads the response in 1024-byte chunks
 * into a buffer that doubles as needed, then decodes only the filled part. onProgressUpdate and
 * onPostExecute run on the UI thread, and onPostExecute passes the bitmap to the owner's target
 * fragment. DownloadDialogFragment clears showErrorOnFailure on cancel, which ends the read loop
 * and suppresses the failure toast.
 */
package app.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.callback.BitmapCallback;

import com.app.spacenewstrishul.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//ImageDownloadTask asynctask class to download the image from the server with imageUrl
@SuppressLint("StaticFieldLeak")
public class ImageDownloadTask extends AsyncTask<String, Integer, Bitmap> {
    public Dialog dialog;
    public HttpURLConnection urlConnection;
    public InputStream inputStream;
    public boolean showErrorOnFailure = true; // cleared on cancel: stops the read loop and suppresses the error toast
    /**
     * Holds the content length from the header, which is -1 when unknown; progress is published
     * only while it is positive.
     */
    public int totalSize = 0;
    public final DownloadDialogFragment ownerFragment;

    public ImageDownloadTask(DownloadDialogFragment ownerFragment, Dialog dialog) {
        this.ownerFragment = ownerFragment;
        this.dialog = dialog;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Bitmap doInBackground(String... strings) {

        try {
            // turn "http:" into "https:"
            String uri = strings[0].substring(0, 4) + "s:" + strings[0].substring(5);
            // For a url starting "http:", "http" plus "s:" plus everything after the original
            // colon gives the same address with "https:".
            URL url = new URL(uri);
            Log.e("Url of image downloading.", uri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setReadTimeout(30000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            Log.e("Url Connection response code", urlConnection.getResponseCode() + "");
            // Only status 200 opens the stream. Otherwise inputStream stays null, the first read
            // throws and doInBackground returns null.
            if (urlConnection.getResponseCode() == 200)
                inputStream = urlConnection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // this is the total size of the file which we are downloading
        totalSize = urlConnection.getContentLength();
        Log.e("Original Size ::: ", String.valueOf(totalSize));
        // When no length was sent, formatFileSize renders -1 as "-1 B".
        Log.e("Original Size ::: ", DownloadDialogFragment.formatFileSize(totalSize, true));

        byte[] bytes = new byte[0];

        try {

            byte data[] = new byte[1024];
            int count;
            int downloadedSize = 0;
            while ((count = inputStream.read(data)) != -1) {
                // A cleared showErrorOnFailure ends the loop at the next chunk and decodes what
                // has arrived. After cancel(true), AsyncTask hands that result to onCancelled, not
                // onPostExecute.
                if (new ImageDownloadTask(ownerFragment, dialog).isCancelled() || !showErrorOnFailure) {
                    return BitmapFactory.decodeByteArray(bytes, 0, downloadedSize);
                }
                if (count != 0) {
                    // grow the buffer when the next chunk does not fit
                    if (downloadedSize + count > bytes.length) {
                        // Uses the same doubling as ByteDownloadTask: the buffer goes from 0 to
                        // 2048 after the first 1024 bytes, then to 6144 when 3072 are needed.
                        byte[] tempBuff = new byte[(downloadedSize + count) * 2];
                        System.arraycopy(bytes, 0, tempBuff, 0, downloadedSize);
                        bytes = tempBuff;
                    }
                    // The percent counts bytes received before this chunk, and the 100L keeps the
                    // product in long range.
                    if (totalSize > 0) publishProgress((int) (downloadedSize * 100L / totalSize));
                    System.arraycopy(data, 0, bytes, downloadedSize, count);
                    downloadedSize += count;
                }
            }
            // Decoding with an explicit length skips the unused tail, so no trimmed copy is
            // needed. Data that is not a decodable image yields null and takes the failure path.
            return BitmapFactory.decodeByteArray(bytes, 0, downloadedSize);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the stream if it is open and disconnects, on success and on error alike.
            DownloadUtils.closeConnection(inputStream, urlConnection);
        }
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // targetFragment must implement BitmapCallback for this cast.
        super.onPostExecute(bitmap);
        // hand the downloaded bitmap to the target fragment
        if (bitmap != null) {
            ((BitmapCallback) ownerFragment.targetFragment).onBitmapLoaded(bitmap);
            dialog.dismiss();
        } else {
            // download failed
            dialog.dismiss();
            // Stays true unless the user cancelled, so only real failures show the toast.
            if (showErrorOnFailure) {
                Toast.makeText(ownerFragment.getContext(), ownerFragment.getString(R.string.network_error_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate();
        // values[0] is the single percent passed to publishProgress.
        ownerFragment.imageDownloadFragment.updateProgress(values[0]);
    }

}
