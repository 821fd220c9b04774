/*
 * Shows a screen of the twelve zodiac signs over a background of drifting stars, with a banner and
 * an interstitial ad when ads are enabled. Tapping a sign places a ZoodiacFragment for that sign
 * in the zodiac_all container, adds it to the back stack and hides the sign list. onBackPressed
 * and onResume keep the list's visibility in line with whether that fragment is showing. Each of
 * the ten star ImageViews runs a 30-second random move that restarts itself when it ends, until
 * onDestroy cancels them.
 */
package com.qualatro.lastnews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qualatro.helpers.AdvertHelper;
import com.qualatro.helpers.LocaleHelper;
import com.google.android.gms.ads.AdView;

import java.util.Objects;

public class ZodiacActivity extends AppCompatActivity {
    LinearLayout zodiac_all_signs;
    AdvertHelper advertHelper;
    AdView mAdView;
    /**
     * Read when the activity object is built. When it is false, advertHelper stays null and
     * onBackPressed skips the interstitial.
     */
    public Boolean getAds = DataSingleton.getInstance().getAds();
    Activity activity;

    @Override
    protected void attachBaseContext(Context base) {
        // Applies the saved language (default "sq") to the context before any resource is loaded,
        // so the toolbar title and layout strings follow it.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(base);
        String language = sharedPref.getString("language", "sq");
        Context updatedContext = LocaleHelper.setLocale(base, language);
        super.attachBaseContext(updatedContext);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_zodiac);
        zodiac_all_signs = findViewById(R.id.zodiac_all_signs);
        mAdView = findViewById(R.id.adViewSingle);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.nav_zodiac));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Set the navigation click listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        // Each sign view passes its own lowercase sign name, which reaches ZoodiacFragment as the
        // "sign" argument.
        findViewById(R.id.aries).setOnClickListener(view -> changeActivity("aries"));
        findViewById(R.id.taurus).setOnClickListener(view -> changeActivity("taurus"));
        findViewById(R.id.gemini).setOnClickListener(view -> changeActivity("gemini"));
        findViewById(R.id.cancer).setOnClickListener(view -> changeActivity("cancer"));
        findViewById(R.id.virgo).setOnClickListener(view -> changeActivity("virgo"));
        findViewById(R.id.leo).setOnClickListener(view -> changeActivity("leo"));
        findViewById(R.id.libra).setOnClickListener(view -> changeActivity("libra"));
        findViewById(R.id.scorpio).setOnClickListener(view -> changeActivity("scorpio"));
        findViewById(R.id.sagittarius).setOnClickListener(view -> changeActivity("sagittarius"));
        findViewById(R.id.capricorn).setOnClickListener(view -> changeActivity("capricorn"));
        findViewById(R.id.aquarius).setOnClickListener(view -> changeActivity("aquarius"));
        findViewById(R.id.pisces).setOnClickListener(view -> changeActivity("pisces"));

        // Animate each star in the background
        for (int i = 1; i <= 10; i++) {
            // Stars are numbered 1 to 10 to match the ids starImageView1 to starImageView10.
            animateStar(i);
        }

        if (getAds) {
            // Reuse the already initialized AdvertHelper if there is one
            advertHelper = AdUnitIdManager.getInstance().getInitializedAd();
            if (advertHelper == null) {
                advertHelper = new AdvertHelper(activity);
            }
            // Banner and interstitial share one try block, so if the banner call throws, the
            // interstitial is not set up.
            try {
                advertHelper.AdMobBanner(mAdView, getResources().getString(R.string.banner_ad_article));
                advertHelper.initialiseInterstitialAd(getResources().getString(R.string.interstitial_ad));
            } catch (Exception e) {
                Log.d("AdMob Error", "An error occurred while initializing or showing AdMob banner or Interstitial", e);
            }
        }

    }

    private void animateStar(final int starNumber) {
        // Each call, including every repeat from the end action, first jumps the star to a new
        // random spot and then animates it from there.
        final ImageView starImageView = findViewById(getStarImageViewId(starNumber));

        // Randomly initialize the star's position
        setRandomPosition(starImageView);

        // Define random movement parameters
        final int randomX = (int) (Math.random() * 200) * (Math.random() > 0.5 ? 1 : -1);
        // Each offset is a whole number of pixels from 0 to 199 with a random sign. For example,
        // Math.random() giving 0.734 yields 146, which becomes -146 if the second draw is 0.5 or
        // less.
        final int randomY = (int) (Math.random() * 200) * (Math.random() > 0.5 ? 1 : -1);
        // Adds from 0 up to just under 360 degrees to the star's current rotation.
        final float randomRotation = (float) (Math.random() * 360);

        // Animate the star with random movement and slower speed
        starImageView.animate()
                .setDuration(30000) // 30 seconds
                .translationXBy(randomX)
                .translationYBy(randomY)
                .rotationBy(randomRotation)
                .withEndAction(() -> {
                    // Repeat the animation
                    animateStar(starNumber);
                })
                .start();

    }

    private int getStarImageViewId(int starNumber) {
        // Looks the id up by name at run time; getIdentifier returns 0 when no id of that name
        // exists.
        return getResources().getIdentifier("starImageView" + starNumber, "id", getPackageName());
    }


    private void setRandomPosition(ImageView starImageView) {
        // The star's own size is subtracted from the display size so the star stays on screen. For
        // example, a 1080-pixel display and a 40-pixel star give maxX 1040, and a random 0.5 puts
        // the star at x 520. Before layout the star's width can still be 0, and then the whole
        // display width is used.
        final int maxX = getWindowManager().getDefaultDisplay().getWidth() - starImageView.getWidth();
        final int maxY = getWindowManager().getDefaultDisplay().getHeight() - starImageView.getHeight();

        final int randomX = (int) (Math.random() * maxX);
        final int randomY = (int) (Math.random() * maxY);

        // Set the star's position
        starImageView.setX(randomX);
        starImageView.setY(randomY);
    }



    /**
     * Opens the given sign: the fragment replaces whatever is in zodiac_all and goes on the back
     * stack, so back removes it again.
     */
    public void changeActivity(String sign) {
        Fragment fragment = new ZoodiacFragment();
        // The capacity of 1 sizes the bundle for its single "sign" entry.
        Bundle args = new Bundle(1);
        args.putString("sign", sign);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.zodiac_all, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

        if(zodiac_all_signs.getVisibility() == View.VISIBLE) {
            zodiac_all_signs.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // The list is made visible before super pops the fragment, so the grid is back as soon as
        // the sign page leaves.
        if(zodiac_all_signs.getVisibility() == View.GONE) {
            zodiac_all_signs.setVisibility(View.VISIBLE);
        }
        if(advertHelper != null){
            // A new interstitial is set up on every back press, but only when ads are on, since
            // advertHelper is set only then.
            advertHelper.initialiseInterstitialAd(getResources().getString(R.string.interstitial_ad));
        }

        // super pops the sign fragment from the back stack, or finishes the activity when the
        // stack is empty.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // A cancelled run skips its end action, so no star starts again.
        for (int i = 1; i <= 10; i++) {
            findViewById(getStarImageViewId(i)).animate().cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // If a sign fragment is in zodiac_all, for example one restored after recreation, the list
        // is hidden so the two do not show together.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragInTheSlotNow = fragmentManager.findFragmentById(R.id.zodiac_all);

        if (fragInTheSlotNow instanceof ZoodiacFragment) {
            if(zodiac_all_signs.getVisibility() == View.VISIBLE) {
                zodiac_all_signs.setVisibility(View.GONE);
            }

        }
    }






}
