/*
 * Caches a grid cell's thumbnail and play-icon views so getView can skip repeated lookups.
 */
package app.adapter;

import android.widget.ImageView;

public class GridHolder {
    public ImageView playIcon;
    public ImageView thumbnail;

    public GridHolder(DownloadGridAdapter adapter) {}
}
