package com.solmelor.ad.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The web view of the ad pages: JavaScript and the page's local storage on.
 */
public class CusWebView extends WebView {

	public CusWebView(Context context) {
		super(context);
		// Set once in the constructor, so every page this view loads runs with JavaScript and DOM
		// storage on.
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
	}
}
