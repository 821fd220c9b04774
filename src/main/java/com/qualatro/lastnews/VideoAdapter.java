/*
 * Binds a list of DataSetList video items to RecyclerView rows. Each row shows a thumbnail or page
 * in a WebView, a description and, on some rows, a banner ad. The constructor picks up a shared
 * AdvertHelper and applies the saved language to the context's resources before any row is
 * created. Tapping a row's thumbnail or fullscreen button opens VideoFullScreen, passing the
 * item's link, description, image and category as extras.
 */
package com.qualatro.lastnews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qualatro.helpers.AdvertHelper;
import com.qualatro.helpers.DataSetList;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    Context context;
    ArrayList<DataSetList> arrayList;
    private Activity activity;
    AdvertHelper advertHelper;
    String desc_fullscreen;
    /**
     * Read once when the adapter is built, and isAdPosition uses this value for every row.
     */
    public Boolean getAds = DataSingleton.getInstance().getAds();
    Resources resources;
    Configuration configuration;

    /**
     * Sets how far apart ad rows are for isAdPosition; with 2, rows 0, 2, 4 and so on carry a
     * banner.
     */
    int ad_count = 2;

    public VideoAdapter(ArrayList<DataSetList> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        // Reuses the AdvertHelper kept by AdUnitIdManager. A new one is built only when there is
        // none, and that needs context to be an Activity for the cast.
        advertHelper =AdUnitIdManager.getInstance().getInitializedAd();
        if (advertHelper == null) {
            advertHelper = new AdvertHelper((Activity)context);
        }


        // Applies the saved language (default "sq") to the resources' configuration, so strings
        // loaded through context use it. setLocale is only called on API 21 and up, while
        // updateConfiguration runs on every level.
        resources = context.getResources();
        configuration = resources.getConfiguration();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String language = sharedPref.getString("language", "sq");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            configuration.setLocale(Locale.forLanguageTag(language));
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.video_per_row, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        DataSetList item = arrayList.get(position);


        // Load image thumbnail from the link
        String imageUrl = item.getImg();
        // A non-empty image URL is shown as a centered, full-width image inside a small HTML page.
        // The URL is HTML-escaped so quotes in it cannot break the src attribute. Without an
        // image, the WebView loads the item's link directly.
        if (imageUrl != null && !Objects.equals(imageUrl, "")) {
            // Use an HTML format to display the image and center it
            String html = "<html><body style=\"margin:0;padding:0;text-align:center;\"><img src=\"" + TextUtils.htmlEncode(imageUrl) + "\" style=\"width:100%;height:auto;\"></body></html>";
            holder.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            // The white 20dp play-circle icon goes into imageView, whose click listener below
            // opens the fullscreen player.
            IconicsDrawable iconicsDrawable = new IconicsDrawable(context)
                    .icon(FontAwesome.Icon.faw_play_circle)
                    .color(ContextCompat.getColor(context, R.color.md_white_1000))
                    .sizeDp(20);
            holder.imageView.setImageDrawable(iconicsDrawable);

        } else {
            holder.webView.loadUrl(item.getLink());
        }


        holder.textViewDescription.setText(item.getDescription());

        // Both listeners build the same Intent. The item is captured on each bind and
        // setOnClickListener replaces the earlier listener, so a recycled row opens the item it
        // now shows.
        holder.fullscreenButton.setOnClickListener(view -> {
            Intent intent = new Intent(context, VideoFullScreen.class);
            intent.putExtra("link", item.getLink());
            intent.putExtra("title", item.getDescription());
            intent.putExtra("img", item.getImg());
            intent.putExtra("category", item.getCategory());
            // This flag lets startActivity work even when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        holder.imageView.setOnClickListener(view -> {
            Intent intent = new Intent(context, VideoFullScreen.class);
            intent.putExtra("link", item.getLink());
            intent.putExtra("title", item.getDescription());
            intent.putExtra("img", item.getImg());
            intent.putExtra("category", item.getCategory());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        // Check if it's time to display an ad
        if (isAdPosition(position)) {
            holder.adView.setVisibility(View.VISIBLE);
            // If loading the banner fails, the error is logged and the rest of the row is still
            // bound.
            try {
                advertHelper.AdMobBanner(holder.adView, context.getString(R.string.banner_ad_article));
            } catch (Exception e) {
                Log.d("Facebook Error", "An error occurred while showing AdMob banner", e);
            }
        } else {
            // A recycled row may still hold the banner of an earlier ad position.
            holder.adView.setVisibility(View.GONE);
        }
    }

    private boolean isAdPosition(int position) {
        // Display an ad every ad_count items
        return position % ad_count == 0 && getAds;
    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
