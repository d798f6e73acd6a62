/*
 * Shows a mixed news list in a RecyclerView: each null entry becomes a native ad row, and every
 * other entry becomes a content row with a thumbnail, title and date. getItemViewType picks the
 * row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it by
 * holder class. Thumbnails depend on the item's source: cast video and audio items get a fixed
 * drawable, one source gets a single shared remote image, and the rest load their own imageUrl.
 * Tapping a content row opens a podcast or content detail fragment through the host activity and
 * passes fromHomeScreen into it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NewsItem;
import app.ui.fragment.ContentDetailFragment;
import app.ui.fragment.PodcastDetailFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import com.app.spacenewstrishul.R;
import com.app.spacenewstrishul.customviews.AdNativeViewForList;
import com.app.spacenewstrishul.ui.activity.HomeActivity;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<NewsItem> items;
    public Context context;
    public Activity activity;
    /**
     * One ad object is bound into every ad row. It starts as null and is replaced by the
     * constructor argument, which may itself be null.
     */
    public UnifiedNativeAd nativeAd = null;
    public boolean fromHomeScreen;
    /**
     * fromHomeScreen is a boxed Boolean unboxed into the field, so passing null throws
     * NullPointerException.
     */
    public ContentAdapter (Context context, Activity activity, ArrayList<NewsItem> items, UnifiedNativeAd nativeAd, Boolean fromHomeScreen)
    {
        this.context=context;
        this.activity=activity;
        this.items=items;
        this.nativeAd=nativeAd;
        this.fromHomeScreen=fromHomeScreen;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // null entries are shown as native ad rows
    @Override
    public int getItemViewType(int position) {
        // Example: items [a, null, b] give types 1, 2, 1. onCreateViewHolder treats 1 as content
        // and any other value as an ad.
        if((items.get(position))==null)
            return 2;
        else
            return 1;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder noteViewHolder, int settingsOptions) {
        if(noteViewHolder instanceof ContentViewHolder) {
            ContentViewHolder holder=(ContentViewHolder)noteViewHolder;
            // source is compared with equals, so every non-null item needs a non-null source or
            // binding throws.
            if(items.get(settingsOptions).source.equals("fromNASACastVideo") || items.get(settingsOptions).source.equals("fromNASACastAudio"))
                Glide.with(context).load(R.drawable.ic_video_cast_thumb_icon).into(holder.imageView);
            else if(items.get(settingsOptions).source.equals("fromIssNews"))
                loadImage("https://www.nasa.gov/sites/default/files/thumbnails/image/final_configuration_of_iss.jpg",holder);
            else
                loadImage((items.get(settingsOptions)).imageUrl,holder);
            holder.titleView.setText((items.get(settingsOptions)).title);
            holder.dateView.setText(items.get(settingsOptions).date);
            // Only the first row shows the top divider. Recycled rows need the GONE branch to hide
            // it again.
            if(settingsOptions==0)
                holder.topDivider.setVisibility(View.VISIBLE);
            else
                holder.topDivider.setVisibility(View.GONE);
        }
        else  if(noteViewHolder instanceof AdViewHolder) {
            AdViewHolder holder=(AdViewHolder)noteViewHolder;
            // Every ad row gets the same nativeAd, so several null entries display the same ad.
            holder.nativeAdView.setNativeAd(nativeAd);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int noofitem) {
        if(noofitem==1) {
            return new ContentViewHolder(((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.inflate_rv_content_list, viewGroup, false));
        }
        else
        {
            return new AdViewHolder(((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.inflate_rv_content_list_ad, viewGroup, false));
        }
    }

    public final void loadImage(String imageLink, ContentViewHolder holder)
    {

        // Requests a 200 by 200 target size and decodes in RGB_565, which uses two bytes per pixel
        // instead of four. This cuts memory for list thumbnails, including GIF frames.
        Glide.with(context).load(imageLink).apply(new RequestOptions().override(200,200).set(Downsampler.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565).set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_RGB_565)).into(holder.imageView);
    }


    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView dateView;
        public View topDivider;
        public ImageView imageView;

        public ContentViewHolder(View itemView)
        {
            super(itemView);
            this.titleView = (TextView)itemView.findViewById(R.id.txtContentTitle);
            this.dateView = (TextView)itemView.findViewById(R.id.txtContentPubDate);
            this.imageView= (ImageView)itemView.findViewById(R.id.imgContentImage);
            this.topDivider= itemView.findViewById(R.id.viewContentListTop);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View paramView) {
            // Cast video and audio items open the podcast screen. Every other item, including the
            // one with the shared image, opens the content detail screen.
            if (items.get(getAdapterPosition()).source.equals("fromNASACastVideo") || items.get(getAdapterPosition()).source.equals("fromNASACastAudio")) {
                {
                    PodcastDetailFragment podcastDetailFragment = new PodcastDetailFragment();
                    podcastDetailFragment.podcast = items.get(getAdapterPosition());
                    // The same flag becomes isOffline here and checkNetwork below. The cast to
                    // HomeActivity needs the adapter to be built with a HomeActivity, or the tap
                    // throws ClassCastException.
                    podcastDetailFragment.isOffline = fromHomeScreen;
                    ((HomeActivity) activity).showFragment(podcastDetailFragment, Boolean.valueOf(true));
                }
            } else {
                ContentDetailFragment contentDetailFragment = new ContentDetailFragment();
                contentDetailFragment.setNewsItem(items.get(getAdapterPosition()));
                contentDetailFragment.checkNetwork = fromHomeScreen;
                ((HomeActivity) activity).showFragment(contentDetailFragment, Boolean.valueOf(true));
            }
        }
    }

    /**
     * Holds the custom native ad view shown for null list entries. It has no click handling.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public AdNativeViewForList nativeAdView;
        public AdViewHolder(View paramView) {
            super(paramView);
            nativeAdView=(AdNativeViewForList)paramView.findViewById(R.id.adNativeViewForList);
        }
    }
}
