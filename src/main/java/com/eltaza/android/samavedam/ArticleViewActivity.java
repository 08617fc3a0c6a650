/*
 * Shows one web page, whose address comes from the "url" intent extra, in a WebView set up for
 * zoom, caching and wide-viewport scaling. The nested Callback keeps every link loading inside the
 * same view. It also shares the loadingFinished and redirect flags with this activity to tell
 * whether a page finish belongs to a redirect.
 */
package com.eltaza.android.samavedam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleViewActivity extends Activity{
	/**
	 * True when no load is in flight. Callback clears it when a load starts and sets it again in
	 * onPageFinished.
	 */
	boolean loadingFinished = true;
	/**
	 * Set when a new load starts before the previous one reported finished, meaning the earlier
	 * load was redirected.
	 */
	boolean redirect = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		setContentView(R.layout.articleview);

		WebView view;
		Bundle extras = getIntent().getExtras();  
		String url="";
		if (extras != null)
		{
			if(extras.getString("url")!=null)
				url = extras.getString("url").trim();
		}
		
		// With no extra, or an extra that is blank after trimming, nothing is configured or loaded
		// and the layout's WebView stays empty.
		if(url.length()>0)
		{
			view = (WebView) findViewById(R.id.webView1);
			WebSettings webSettings = view.getSettings();
			webSettings.setBuiltInZoomControls(true);
			view.setWebViewClient(new Callback());
			webSettings.setAppCacheEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setLoadWithOverviewMode(true);
			view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			view.setScrollbarFadingEnabled(true);
			// Cached copies are used even when stale, so the network is read only when a page is
			// not in the cache.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setUseWideViewPort(true);
			view.setInitialScale(50);
		 	view.clearView();
			view.loadUrl(url);
		}
	}


	// Keeps navigation inside the WebView and tracks redirects
	private class Callback extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A new load arriving while loadingFinished is still false counts as a redirect of the
			// page in progress.
			if (!loadingFinished) {
				redirect = true;
			}

			loadingFinished = false;
			view.loadUrl(url);
			return true; 
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// A finish during a redirect leaves loadingFinished false, so only a later finish
			// marks loading as done.
			if(!redirect){ 
				loadingFinished = true;
			}

			if(!loadingFinished || redirect){
				redirect = false;
			}

		}
	}

}
