package com.qualatro.lastnews;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualatro.helpers.AdvertHelper;
import com.qualatro.helpers.DataSetList;
import com.qualatro.helpers.LocaleHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of videos for one category, loaded from the backend as the user scrolls to the end.
 */
public class VideoActivity extends AppCompatActivity {
    Activity activity;

    AdvertHelper advertHelper;

    AdView mAdView;

    RelativeLayout empty;

    LinearLayout FBadContainer;

    RecyclerView recyclerView;
    VideoAdapter videoAdapter;

    /**
     * One queue for every page of this screen, stopped in onDestroy.
     */
    RequestQueue queue;

    /**
     * Shared with the adapter by reference. updateAdapter appends to this list so the adapter sees
     * the new items.
     */
    ArrayList<DataSetList> arrayList = new ArrayList<>();

    /**
     * Used when the next page is loaded.
     */
    private int currentPage = 0;

    /**
     * True if client is currently asking for more content from server.
     */
    private boolean isLoading = false;

    /**
     * Read once when the activity object is created. If the server config is not set by then, this
     * is true.
     */
    public Boolean getAds = DataSingleton.getInstance().getAds();

    /**
     * Set from the "category" extra. "BB" and "live" change the title, and "live" also shows a
     * reward video.
     */
    String category = "";

    /**
     * Attaching the base context to configure locale settings.
     * <p>
     * The locale is retrieved from shared preferences and applied to the base context using
     * the {@link LocaleHelper} class.
     *
     * @param newBase The context to modify with locale settings.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Falls back to "sq" when no language is stored.
        String userLanguage = PreferenceManager.getDefaultSharedPreferences(newBase).getString("language", "sq");

        Context context = LocaleHelper.setLocale(newBase, userLanguage);
        super.attachBaseContext(context);
    }

    /**
     * Initializes the activity, sets up UI components, handles scroll events for pagination,
     * and loads ads as required.
     *
     * @param savedInstanceState Bundle containing the activity's previously saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = VideoActivity.this;

        setContentView(R.layout.activity_video);

        empty = findViewById(R.id.empty);

        // Without the extra, category stays "" and the backend is asked for category "".
        if (getIntent().hasExtra("category")) {
            category = getIntent().getStringExtra("category");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (category.equals("BB")) {
            toolbar.setTitle(getResources().getString(R.string.big_brother_title));
        }else if(category.equals("live")){
            toolbar.setTitle(getResources().getString(R.string.live_event_title));
        } else {
            toolbar.setTitle(getResources().getString(R.string.video_title));
        }
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        recyclerView = findViewById(R.id.recyclerview);
        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VideoActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        //Scroll Listener to make Pagination in list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because onCreate sets a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                //If app not loading and last visible item is equal to last item (user on bottom of list)
                if (!isLoading && lastVisibleItem == totalItemCount - 1) {
                    // onScrolled fires many times per gesture. isLoading limits this to one
                    // request until the current page arrives.
                    loadNextPage(); //Load next page news in list
                }

            }
        });

        //Ads activate if enabled by the server
        if (getAds) {

            AdUnitIdManager adIdManager = AdUnitIdManager.getInstance();

            // Reuses the helper created by AdUnitIdManager.initializeAds if there is one;
            // otherwise a helper bound to this activity is made.
            advertHelper = adIdManager.getInitializedAd();

            if (advertHelper == null) {
                advertHelper = new AdvertHelper(activity);
            }

            if (category.equals("live")) {

                try {
                    // Errors while showing the reward video are only logged, and the list still
                    // loads.
                    advertHelper.showRewardVideo();
                } catch (Exception e) {
                    Log.d("AdMob Error", "An error occurred while showing AdMob Reward Video", e);
                }
            }
        }

        queue = Volley.newRequestQueue(this);
        fetchVideoUrlsFromBackend(currentPage);

    }

    /**
     * Fetches video URLs from the backend API for a given page and category.
     * Uses the Volley library for making HTTP GET requests and parses the JSON response.
     *
     * @param page The current page to fetch video URLs for.
     */
    private void fetchVideoUrlsFromBackend(int page) {
        // Cleared in updateAdapter on success, or in the error callback.
        isLoading = true;
        // Example: page 2 in category "live" gives the video_url string followed by
        // "?page=2&category=live".
        String API_URL = getResources().getString(R.string.video_url) + "?page=" + page + "&category=" + category;

        JsonArrayRequest arrReq = new JsonArrayRequest(Request.Method.GET, API_URL, null,
                response -> {

                    ArrayList<DataSetList> posts = parseJsonResponse(response, category);

                    updateAdapter(posts);

                }, error -> {

            // typical volley error check
            isLoading = false;
            // The next scroll asks for the failed page again.
            currentPage = page - 1;

            // Only a failure on the first page shows the empty view. Errors on later pages leave
            // the list as it is.
            if (empty.getVisibility() == View.GONE && page == 0) {
                empty.setVisibility(View.VISIBLE);
            }

        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent", activity.getResources().getString(R.string.app_name) + "/89 " + System.getProperty("http.agent"));
                return headers;
            }
        };
        queue.add(arrReq);

    }

    /**
     * Parses a JSON response from the backend API and converts it into an ArrayList of {@link DataSetList} objects.
     * Each JSON object in the response array is expected to contain a video URL, title, and image URL.
     *
     * @param response A JSON array of video data.
     * @return An ArrayList containing parsed {@link DataSetList} objects.
     */
    private ArrayList<DataSetList> parseJsonResponse(JSONArray response, String category) {
        ArrayList<DataSetList> results = new ArrayList<>();

        // An element missing "url", "title" or "img" is skipped; the others are still returned.
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                String link = jsonObject.getString("url");
                String description = jsonObject.getString("title");
                String imageUrl = jsonObject.getString("img");

                // Every entry gets the category of the request, not one read from the JSON.
                DataSetList data = new DataSetList(link, description, imageUrl, category);
                results.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return results;
    }

    /**
     * Loads the next page of content from the server.
     * automate pagination during scrolling in a news feed.
     */
    private void loadNextPage() {
        currentPage++;
        isLoading = true;

        fetchVideoUrlsFromBackend(currentPage);
    }

    /**
     * Updates the RecyclerView adapter with new posts fetched from the server.
     * the UI with the newly fetched posts.
     *
     * @param posts The list of new posts to be added to the adapter.
     */
    private void updateAdapter(ArrayList<DataSetList> posts) {
        // Bound to this thread's looper. Volley delivers responses on the main thread, so the
        // runnable runs there.
        Handler handler = new Handler();

        Runnable runnable = () -> {
            if (posts != null && posts.size() > 0) {
                if (empty.getVisibility() == View.VISIBLE) {
                    empty.setVisibility(View.GONE);
                }
            }
        };
        // The empty view is hidden one second later, and only when this page had items.
        handler.postDelayed(runnable, 1000);

        // The adapter is created once and keeps the arrayList reference, so later pages only need
        // the insert notice below.
        if (videoAdapter == null) {

            videoAdapter = new VideoAdapter(arrayList, VideoActivity.this);
            if (recyclerView != null) {
                recyclerView.setAdapter(videoAdapter);
            }

        }
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        int previousSize = arrayList.size();
        arrayList.addAll(posts);

        if (videoAdapter != null) {
            // Example: with 10 items shown and 5 new posts, rows 10 to 14 are announced as
            // inserted.
            videoAdapter.notifyItemRangeInserted(previousSize, posts.size());
        }

        // Lets the scroll listener request the next page again.
        isLoading = false;

    }

    /**
     * Opens an share intent for user to share app.
     * allow the user to choose an app to share a link to the application on Google Play Store.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.rate_playstore_link));
        Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_app_message));
        startActivity(shareIntent);
    }

    /**
     * Initializes the options menu and sets icons for menu items.
     * sets icons for specific menu items (R.id.share and R.id.action_settings) using
     * the IconicsDrawable library.
     *
     * @param menu The menu to inflate.
     * @return true if the menu is successfully inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.video_menu, menu);
        MenuItem share = menu.findItem(R.id.share);
        share.setIcon(new IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_share)
                .color(ContextCompat.getColor(this, R.color.md_white_1000))
                .sizeDp(20));

        MenuItem settings = menu.findItem(R.id.action_settings);
        settings.setIcon(new IconicsDrawable(this)
                .icon(FontAwesome.Icon.faw_cogs)
                .color(ContextCompat.getColor(this, R.color.md_white_1000))
                .sizeDp(20));
        return true;
    }

    /**
     * Handles item selection from the options menu.
     * <p>
     * This method processes the selected menu item and performs the corresponding action.
     *
     * @param item The selected menu item.
     * @return true if the item's selection is handled successfully.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivity(i);

                return true;

            case R.id.home:
                Intent home = new Intent(this, MainActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                return true;

            case R.id.rate:
                // Tries the store app first, and falls back to the web page when no app handles
                // the market link.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Opens the store page in a separate task that is not kept in history once the
                    // user leaves it.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;

            case R.id.share:

                shareApp();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when the activity is about to be destroyed.
     * This method clean up resources to avoid memory leaks.
     */
    @Override
    public void onDestroy() {
        // Ads are released before super.onDestroy.
        if (mAdView != null) {
            mAdView.destroy();
        }

        // This may be the shared helper from AdUnitIdManager rather than one made here.
        if (advertHelper != null) {
            advertHelper.onDestroy();
        }

        queue.stop();

        super.onDestroy();
    }

    /**
     * Called when the activity is about to be paused.
     * Handle pausing of ads or other resources as needed.
     */
    @Override
    public void onPause() {
        if (advertHelper != null) {
            advertHelper.onPause();
        }

        super.onPause();
    }

    /**
     * Called when the activity is resumed from a paused state.
     * This method handle any necessary resource resumption or restart ads
     */
    @Override
    public void onResume() {
        if (advertHelper != null) {
            advertHelper.onResume();
        }

        super.onResume();
    }
}
