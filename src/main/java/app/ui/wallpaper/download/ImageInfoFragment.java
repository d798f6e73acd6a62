/*
 * Shows the message field in a text view. The field must be set before onStart, where it is copied
 * into the view, and later changes appear only at the next onStart.
 */
package app.ui.wallpaper.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.spacenewstrishul.R;

public class ImageInfoFragment extends Fragment {

    public String message;
    public View rootView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_image_info_download, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Read on each onStart, so a message set between starts shows up the next time the
        // fragment starts.
        TextView messageText = rootView.findViewById(R.id.txtMessage);
        messageText.setText(message);

    }
}
