/*
 * Callback pair that receives a loaded image, either as a decoded Bitmap or as raw bytes.
 */
package app.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapLoaded(Bitmap bitmap);

    public void onBytesLoaded(byte[] imageBytes);
}
