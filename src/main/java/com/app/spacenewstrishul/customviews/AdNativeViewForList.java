package com.app.spacenewstrishul.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ad row of the content list: shows the ad headline, or nothing without an ad.
 */
public class AdNativeViewForList extends LinearLayout {

    public TextView headlineView;

    public AdNativeViewForList(Context context) {
        this(context, null);
    }

    public AdNativeViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        headlineView = new TextView(context);
        headlineView.setPadding(padding, padding, padding, padding);
        addView(headlineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the headline of the ad, or hides this view when there is no ad.
     *
     * @param nativeAd the loaded ad, or null
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd == null) {
            setVisibility(View.GONE);
        } else {
            headlineView.setText(nativeAd.getHeadline());
            setVisibility(View.VISIBLE);
        }
    }
}
