/*
 * Builds a WebView in code rather than inflating a layout, and points it at the zodiac page for
 * its sign.
 */
package com.qualatro.lastnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The page of one zodiac sign, named by the "sign" argument, loaded from the backend.
 */
public class ZoodiacFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        // requireArguments throws if the fragment was created without arguments. A missing "sign"
        // appends the text null to the address.
        webView.loadUrl(getString(R.string.zodiac_url) + requireArguments().getString("sign"));
        return webView;
    }
}
