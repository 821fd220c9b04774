/*
 * Looks up the row's views once, when the holder is created, so binding a recycled row can set
 * them without searching again; the banner view comes from the parent constructor.
 */
package com.qualatro.lastnews;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for one video in video_per_row: the thumbnail page, its play icon, the description,
 * and the button that opens the player. The row's banner is looked up by VideoAdViewHolder.
 */
public class VideoViewHolder extends VideoAdViewHolder {

    public WebView webView;
    public ImageView imageView;
    public TextView textViewDescription;
    public Button fullscreenButton;

    /**
     * Package-private, so only code in this package creates holders.
     */
    VideoViewHolder(View itemView) {
        super(itemView);

        webView = itemView.findViewById(R.id.webView);
        imageView = itemView.findViewById(R.id.imageView);
        textViewDescription = itemView.findViewById(R.id.description);
        fullscreenButton = itemView.findViewById(R.id.fullscreen);
    }
}
