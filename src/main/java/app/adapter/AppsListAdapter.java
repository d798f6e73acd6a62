/*
 * Shows a list of other apps in a RecyclerView. Each row is bound from an OtherAppItem with its
 * icon, name, category and description. Each row is its own click listener and opens the item's
 * url with a view intent. If no activity can handle that intent, it retries a plain intent and
 * then shows an error toast. Holders read the adapter's shared list when clicked, so the item
 * opened is whatever sits at the holder's current position.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadUtils;
import app.model.OtherAppItem;

import com.app.spacenewstrishul.R;

import java.util.ArrayList;

public class AppsListAdapter extends RecyclerView.Adapter  {
    /**
     * Backing list used for both binding and clicks; its size is the item count.
     */
    public ArrayList<OtherAppItem> apps;
    public Context context;

    public AppsListAdapter(Context context, ArrayList<OtherAppItem> apps)
    {
        this.context=context;
        this.apps=apps;
    }
    @Override
    public int getItemCount() {
        return this.apps.size();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder noteViewHolder, int settingsOptions) {
        AppViewHolder holder=(AppViewHolder)noteViewHolder;
        OtherAppItem item=apps.get(settingsOptions);
        holder.iconView.setImageResource(item.imageResId);
        holder.nameView.setText(item.title);
        holder.categoryView.setText(item.category);
        holder.descriptionView.setText(item.description);
        // Only the first row shows the top divider, so the list gets one line above it. The GONE
        // branch is needed because a recycled row may still show it.
        if(settingsOptions==0)
            holder.topDivider.setVisibility(View.VISIBLE);
        else
            holder.topDivider.setVisibility(View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int noofitem) {
            // The string is the layout inflater service name. attachToRoot is false because
            // RecyclerView attaches the row itself.
            return new AppViewHolder(((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.inflate_rv_apps_list, viewGroup, false));
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView categoryView;
        public TextView descriptionView;
        public View topDivider;
        public ImageView iconView;

        public AppViewHolder(View itemView)
        {
            super(itemView);
            this.iconView= (ImageView)itemView.findViewById(R.id.imgAppIcon);
            this.nameView = (TextView)itemView.findViewById(R.id.txtAppName);
            this.categoryView = (TextView)itemView.findViewById(R.id.txtAppCategory);
            this.descriptionView = (TextView)itemView.findViewById(R.id.txtAppDescription);
            this.topDivider= itemView.findViewById(R.id.viewAppsListTop);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View paramView) {
            // Looks the item up at the holder's current adapter position, not the position it was
            // bound at, so inserts or removes since binding are respected.
            Uri uri = Uri.parse(apps.get(getAdapterPosition()).url);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);
            // NO_HISTORY keeps the opened screen off the back stack, while NEW_DOCUMENT with
            // MULTIPLE_TASK starts it in a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // Retries the same uri without the flags. If that also finds no handler, the user
                // gets the error toast instead of a crash.
                try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        uri));
                } catch (ActivityNotFoundException noApp) {
                    DownloadUtils.showToast(context, context.getString(R.string.error_occured));
                }
            }
        }
    }
}
