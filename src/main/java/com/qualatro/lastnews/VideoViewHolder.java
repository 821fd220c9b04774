package com.qualatro.lastnews;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

/**
 * Row holder for one video in video_per_row: the thumbnail page, its play icon, the description,
 * the button that opens the player, and the row's banner.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder {

    public WebView webView;
    public ImageView imageView;
    public TextView textViewDescription;
    public Button fullscreenButton;
    public AdView adView;

    VideoViewHolder(View itemView) {
        super(itemView);

        webView = itemView.findViewById(R.id.webView);
        imageView = itemView.findViewById(R.id.imageView);
        textViewDescription = itemView.findViewById(R.id.description);
        fullscreenButton = itemView.findViewById(R.id.fullscreen);
        adView = itemView.findViewById(R.id.nativeAdView);
    }
}
