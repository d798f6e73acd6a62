/*
 * Backs a grid of downloaded files given as path strings, reusing each cell through a GridHolder
 * stored as the view's tag. A cell shows a play icon over .mp4 and .mp3 paths. Audio files get a
 * fixed drawable, while other files are loaded from their path by Glide.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.app.spacenewstrishul.R;

import java.util.ArrayList;

public class DownloadGridAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<String> items;


    public DownloadGridAdapter(Context context,ArrayList<String> filePaths)
    {
        this.context=context;
        items=filePaths;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int i) {
        return items.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids do not stay stable when the list changes.
        return (long)i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GridHolder holder;
        // A null view means there is no recycled cell, so a new one is inflated and its view
        // lookups are cached in the tag. Otherwise the cached holder is reused, and its views are
        // reset below.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.inflate_grid_download, viewGroup, false);
            holder = new GridHolder(this);
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgGridDownload);
            holder.playIcon = (ImageView) view.findViewById(R.id.imgGridPlayVideo);
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }
        // Example: clip.mp4 shows the icon over a frame loaded from the path, talk.mp3 shows the
        // icon over the drawable, and photo.jpg hides the icon. The suffix checks are case
        // sensitive.
        if(items.get(i).endsWith(".mp4") || items.get(i).endsWith(".mp3"))
            holder.playIcon.setVisibility(View.VISIBLE);
        else
            holder.playIcon.setVisibility(View.GONE);
       if(items.get(i).endsWith(".mp3"))
           Glide.with(context).load(R.drawable.ic_video_cast_thumb_icon).into(holder.thumbnail);
       else
        Glide.with(context).load(items.get(i)).into(holder.thumbnail);
        return view;
    }
}
