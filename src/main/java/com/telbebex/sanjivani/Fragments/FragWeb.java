/*
 * Shows one web page, whose URL is fixed at construction, in a full-size WebView.
 */
package com.telbebex.sanjivani.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.telbebex.sanjivani.R;

public class FragWeb extends Fragment {

    private Context context;
    private String url;

    public FragWeb(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        // Without a WebViewClient, link navigation would be handed to an external browser; the
        // default client keeps every page load inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return view;
    }
}
