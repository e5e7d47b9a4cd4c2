package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solmelor.base.CloseCallBack;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.client.Client;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * What the activity centre's windows share: a LanveriaWebViewDialog holding the page's WebView (with
 * the Client bridge), the loading dialog until the page has loaded, the slow-network toast past
 * StaticParameter.Timeout, the look set through LanveriaAPI, and the StaticParameter flags while open.
 * Type 11 is the full-screen activity centre, 12 the related window, 13 and 14 the side panels.
 */
public abstract class HuodongWindow {

	final int mType;
	final Activity mActivity;
	final LanveriaWebViewDialog mDialog;
	final WebView mWebView;
	final FrameLayout mLayout;
	private final LanveriaProgressDialog mLoading;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mLoaded = false;
	private boolean mOpen = false;

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	HuodongWindow(int type, Activity activity, HashMap<String, HashMap<String, Integer>> hashmap) {
		mType = type;
		mActivity = activity;
		mDialog = new LanveriaWebViewDialog(activity);
		mWebView = new WebView(activity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page reaches Client under the name in StaticParameter.WebFuncList; JavaScript must
		// be on for it to be called.
		mWebView.addJavascriptInterface(new Client(activity, mWebView), StaticParameter.WebFuncList);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Marks the load done so the timeout toast is skipped. mLoading is assigned below,
				// but this runs only after show() loads a page.
				mLoaded = true;
				mLoading.dismiss();
			}
		});
		mDialog.setWebView(mWebView);
		mLayout = new FrameLayout(activity);
		// The host's layout params, when set, replace the full-size default.
		mLayout.addView(mWebView, StaticParameter.layoutparams != null ? StaticParameter.layoutparams
				: new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLoading = new LanveriaProgressDialog(activity, hashmap);
		new JSONParseLayout(activity);
	}

	/** The layout's background: the host's resource when set, else the asset art. */
	void setBackground(int resource, Drawable art) {
		// 0 means the host gave no resource.
		if (resource != 0) {
			mLayout.setBackgroundResource(resource);
		} else {
			mLayout.setBackground(art);
		}
	}

	/** Shows the window loading url; a side or related window takes the given share of the screen. */
	void show(String url, float widthShare, float heightShare, int gravity) {
		setOpen(true);
		mOpen = true;
		// Must come before setContentView and show, or the dialog rejects the feature.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(mLayout);
		// Only a share below 1 resizes the dialog; e.g. 0.5 of a 1080-pixel-wide screen gives 540.
		if (widthShare < 1 || heightShare < 1) {
			WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
			params.width = (int) (StaticParameter.screen_width * widthShare);
			params.height = (int) (StaticParameter.screen_height * heightShare);
			params.gravity = gravity;
			mDialog.getWindow().setAttributes(params);
		}
		mDialog.show();
		AnimationExecuter.execute(mActivity, StaticParameter.huodong_anim_in, mLayout, new AnimationExecuter.AnimSimpleListener());
		mLoading.show();
		mWebView.loadUrl(url);
		// After StaticParameter.Timeout ms, warns once if the page has not finished and the window
		// is still open; loading goes on.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mLoaded && mOpen) {
					Toast.makeText(mActivity, StaticParameter.network_bad_toast, Toast.LENGTH_SHORT).show();
				}
			}
		}, StaticParameter.Timeout);
	}

	/** Sets (or clears) this window's StaticParameter flags; has_show_huodong stays while another window is open. */
	private void setOpen(boolean open) {
		// On open the window is not yet listed in PopupwindowManager, so open alone sets the flag.
		// On close it has already been removed, so the flag stays only for other windows.
		StaticParameter.has_show_huodong = open || !PopupwindowManager.getInstance().isEmpty();
		if (mType == 11) {
			StaticParameter.isHuodongWindow = open;
		} else if (mType == 13) {
			StaticParameter.isLeftRelatedHuodongWindow = open;
		} else if (mType == 14) {
			StaticParameter.isLeftHuodongWindow = open;
		}
	}

	/** Closes the window with the out-animation and runs the host's close callback. */
	public void close(int anim) {
		// A second close does nothing, so the host's callback runs once per show.
		if (!mOpen) {
			return;
		}
		mOpen = false;
		// Removed before setOpen(false), so has_show_huodong counts only the other open windows.
		PopupwindowManager.getInstance().remove(mType, this);
		setOpen(false);
		StaticParameter.isShowHuodong = false;
		mLoading.dismiss();
		AnimationExecuter.execute(mActivity, anim, mLayout, new AnimationExecuter.AnimSimpleListener());
		mDialog.dismiss();
		// Type 11 runs StaticParameter.close; every other type runs single_close.
		CloseCallBack callBack = mType == 11 ? StaticParameter.close : StaticParameter.single_close;
		if (callBack != null) {
			callBack.execute();
		}
	}

	public void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	public void refresh() {
		// Reloads the page now shown, which may differ from the first url after navigation.
		mWebView.reload();
		Toast.makeText(mActivity, StaticParameter.refresh_webview_toast, Toast.LENGTH_SHORT).show();
	}

	public WebView getHelpWebView() {
		return mWebView;
	}
}
