package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads reward; the stand-in's blank ads grant none. */
public interface RewardItem {
}
