/*
 * Builds a rounded, half-transparent panel that shows a web page inside a dialog, with a loading
 * animation over the page until the page finishes. getView stores the dialog, calls init to build
 * the views and start loading, then hooks the dialog's dismiss so it tears those views down. init
 * sets up a CusWebView with JavaScript on, an AdSdkClient bridge, link routing, console-message
 * handling and directional-key forwarding. The fields web, viewLoad and mRootFrameLayout are
 * shared by init, the callbacks and the dismiss listener, so each getView call replaces what the
 * previous call built.
 */
package com.solmelor.ad.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solmelor.ad.util.ResourceUtil;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.client.AdSdkClient;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

import org.json.JSONObject;

public class WbViewSlidLinlayout {

	private Context context;
	private Dialog dialog;
	private HashMap<Integer, Boolean> isShowMap = new HashMap<Integer, Boolean>();
	CusWebView web ;

	/**
	 * Set in init from ResourceUtil.getRealScale and passed to every getRealSize call, so the
	 * panel, the WebView insets and the loader offsets all scale by the same factor.
	 */
	float realScale=0f;
	private RelativeLayout mRootFrameLayout;
	LoadingView viewLoad ;
	@SuppressWarnings("deprecation")
	public WbViewSlidLinlayout(Context context){
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		// Runs in the constructor so ScreenAdapterUtil is initialised from the display metrics
		// before init reads ScreenAdapterUtil.width and height.
		ScreenAdapterUtil.init(context.getResources().getDisplayMetrics());
	}
	
	
	/**
	 * @param url url网页 
	 * @param dialog 当前显示的dialog
	 * @return 根布局
	 */
	public View getView(final String url, final Dialog dialog){
		this.dialog = dialog;
		
		init(url);
		if (dialog != null) {
		    // The dismiss listener undoes init in reverse order: it clears and detaches the root,
		    // stops the loader, then destroys the WebView. It reads the fields when the dismiss
		    // happens, so it acts on the views from the latest init call.
		    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (null != mRootFrameLayout) {
						mRootFrameLayout.removeAllViews();
						 ViewGroup group = (ViewGroup) mRootFrameLayout.getParent();
				            if(null!=group){
				            	group.removeView(mRootFrameLayout);
				            }
						
					
					}
					if (null != viewLoad) {
						viewLoad.stop();
					}
					if (null != web) {
						web.destroy();
					}
				}
			});
		}
		// Not null after init, because the root is created before the try block; if any step
		// inside that block throws, the exception is swallowed and the root comes back partly
		// filled or empty.
		return mRootFrameLayout;
	}
	public void init(String url){
		realScale=ResourceUtil.getRealScale(602, 290, context);
		
		mRootFrameLayout = new RelativeLayout(context);	
		LayoutParams mRootFrameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mRootFrameLayout.setLayoutParams(mRootFrameLayoutParams);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		// An alpha of 0x99 is 153 of 255, about 60% opaque white, with 10 px rounded corners.
		gd.setAlpha(0x99);
		gd.setCornerRadius(10f);
		mRootFrameLayout.setBackgroundDrawable(gd);
		int varWidth, varHeight; 
		// When ScreenAdapterUtil reports a changed screen, the width and height it holds are read
		// swapped.
		if(ScreenAdapterUtil.isScreenChange(context)){
			varWidth = ScreenAdapterUtil.height;
			varHeight = ScreenAdapterUtil.width;
		}else{
			varWidth = ScreenAdapterUtil.width;
			varHeight = ScreenAdapterUtil.height;
		}
	
		try {
		
			RelativeLayout layout =new RelativeLayout(context);
			LayoutParams layoutParams = new LayoutParams(
					ResourceUtil.getRealSize(realScale,290), ResourceUtil.getRealSize(realScale,602));
			layout.setLayoutParams(layoutParams);
			viewLoad= new LoadingView(context);
			LayoutParams paramsLoad = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			// Centres a 240 by 204 area inside the 290 by 602 panel. The differences are taken
			// between scaled sizes, so before scaling they come to (290-240)/2 = 25 on the left
			// and (602-204)/2 = 199 on the top.
			paramsLoad.setMargins((ResourceUtil.getRealSize(realScale,290)-ResourceUtil.getRealSize(realScale,240))/2, (ResourceUtil.getRealSize(realScale,602)-ResourceUtil.getRealSize(realScale,204))/2, 0, 0);
			
			web = new CusWebView(context);
		LayoutParams mWebContentWebViewParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// The WebView fills the panel, inset by a scaled 8 on the left and right and a
				// scaled 10 on the top and bottom.
				mWebContentWebViewParams.setMargins(ResourceUtil.getRealSize(realScale,8),ResourceUtil.getRealSize(realScale,10),ResourceUtil.getRealSize(realScale,8),ResourceUtil.getRealSize(realScale,10));
			web.setLayoutParams(mWebContentWebViewParams);

			// The cache is cleared once while the view is built. The mode is then switched, so
			// later loads use cached copies when present and the network otherwise.
			web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			web.clearCache(true);
			web.clearView();
			web.clearHistory();
			web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			// 根据网页去适应屏幕尺寸
			web.getSettings().setLoadWithOverviewMode(true);
			web.getSettings().setUseWideViewPort(true);
			WebSettings webSettings = web.getSettings();
			webSettings.setBuiltInZoomControls(false);
			webSettings.setJavaScriptEnabled(true);
			web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			web.setBackgroundColor(Color.TRANSPARENT);
			webSettings.setDefaultTextEncodingName("utf-8");

			// 工具中所有方法定义在StaticParameter.WebFuncList的指定对象中
			web.addJavascriptInterface(new AdSdkClient(context,web),
			StaticParameter.WebFuncList);

			web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Also fires for the bundled error page loaded in onReceivedError, so the
					// loader stops after a failed load too.
					viewLoad.stop();
					super.onPageFinished(view, url);
				}
				@Override
				public void onReceivedError(final WebView view, int errorCode,
						String description, String failingUrl) {
					// Replaces the failed page with the bundled error page, then runs a network
					// check. The second check starts only when the first reports false, and its
					// result is ignored.
					view.loadUrl("file:///android_asset/error.html");
					StaticParameter.AutoNetWorkCheck(new LanveriaCallBack() {

						@Override
						public void execute(boolean flag) {
							if (!flag) {
								StaticParameter
										.AutoNetWorkCheck2(new LanveriaCallBack() {

											@Override
											public void execute(boolean flag) {
											}
										});
							}
						}
					});
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// a page of another site than the shown one opens outside this view, away from the page bridge
					if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(view.getUrl()).getHost())) {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						return true;
					}
					// Same-host links reload in this view. true is returned in both branches, so
					// the WebView never navigates on its own.
					view.loadUrl(url);
					return true;

				}
			});

			
			web.setWebChromeClient(new WebChromeClient() {
				
				@Override
				public void onConsoleMessage(String message, int lineNumber, String sourceID) {
					// A message such as {"clientSdk":{...}} is parsed, and the inner object is
					// passed as a string to a new AdSdkClient's goTo. A message that contains
					// clientSdk but is not valid JSON is dropped silently.
					if (message.contains("clientSdk")) {
						Log.i("SDK", message);
						try {
							JSONObject obj = new JSONObject(message);
							obj = obj.getJSONObject("clientSdk");
							AdSdkClient client = new AdSdkClient(context,web);
							client.goTo(obj.toString());
						} catch (Exception e) {
						}
					}
					super.onConsoleMessage(message, lineNumber, sourceID);
				}
			});
			web.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Only key-down events are routed, and only when StaticParameter.appid equals
					// 9802. Codes 21, 22, 19 and 20 are KeyEvent's D-pad left, right, up and down,
					// and 23 and 66 are D-pad centre and Enter; each calls a page function.
					// Returning true keeps the WebView from handling that key itself.
					if (event.getAction() == KeyEvent.ACTION_DOWN && StaticParameter.appid.equalsIgnoreCase("9802")) {
						if (keyCode == 21) {
							web.loadUrl("javascript:left('')");
							return true;
						} else if (keyCode == 22) {
							web.loadUrl("javascript:right('')");
							return true;
						} else if (keyCode == 19) {
							web.loadUrl("javascript:up('')");
							return true;
						} else if (keyCode == 20) {
							web.loadUrl("javascript:down('')");
							return true;
						}else if (keyCode == 23||keyCode == 66) {
							web.loadUrl("javascript:ascertain('')");
							return true;
						} 
					}
					return false;
				}
			});
			
			layout.addView(web);
			// Added after the WebView so the loader is drawn on top of it.
			layout.addView(viewLoad.initView(), paramsLoad);
			mRootFrameLayout.addView(layout);
			web.loadUrl(url);
			// Started after loadUrl; it is stopped by onPageFinished or by the dismiss listener.
			viewLoad.start();
		} catch (Exception e) {
		}
		
	}

}
