package com.qualatro.lastnews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

/**
 * Row holder for an ad. The item layout needs a view with id nativeAdView, otherwise adView is
 * null.
 */
public class VideoAdViewHolder extends RecyclerView.ViewHolder {

    public AdView adView;

    /**
     * ViewHolder for displaying an ad in a RecyclerView.
     * @param itemView The view of the ad item to be displayed.
     */
    VideoAdViewHolder(View itemView) {
        super(itemView);

        adView = itemView.findViewById(R.id.nativeAdView);
    }
}
