package com.facebook.ads;

/** Stand-in for the Audience Network banner sizes that the app uses. */
public enum AdSize {
    RECTANGLE_HEIGHT_250
}
