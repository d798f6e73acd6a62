package app.ui.fragment;

import android.widget.ProgressBar;

public class ImageLoadProgressListener  {

    public final ProgressBar progressBar;

    public ImageLoadProgressListener(FullScreenImageFragment fragment, ProgressBar progressbar) {
        this.progressBar = progressbar;
    }


}
