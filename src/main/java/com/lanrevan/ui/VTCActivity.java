/*
 * Opens a payment web page in a WebView, appending the product, price, promotion, transaction and
 * msisdn as a query string to the pay URL held in Client.m_BankChargeInfo. A handler-driven
 * checker counts down while the page loads and swaps the WebView for a timeout message if loading
 * does not finish; onPageFinished sets pageLoaded to stop it, and refresh restarts it. The page
 * reports its outcome through the JavaScript bridge named "entry", which passes a Billing with the
 * returned status to BlueManager.mExecuteCallback and relabels the back button "Back", so a later
 * tap on it just closes instead of reporting a cancel.
 */
package com.lanrevan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrevan.base.log.AppLogger;
import com.lanrevan.base.util.AppUtils;
import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorCodes;
import com.lanrevan.data.MessageResources;
import com.lanrevan.data.PayEntry;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class VTCActivity extends Activity {

	WebView webView;
	TextView errorText;
	Button backButton;
	private Button completeButton;

	/** 交易信息 */
	private PayEntry payEntry;

	private IPayCallback callback;

	Animation loadingAnimation;

	/**
	 * Delay between checker runs; timeoutRemaining starts at 30000 and loses a fixed 1000 per run,
	 * so with this 1000 ms interval the page gets about 30 seconds.
	 */
	int refreshIntervalMs = 1000;
	int timeoutRemaining = 30000;

	static final int errorCode = -1000;

	/**
	 * Set by onPageFinished and cleared by refresh; once true, the checker stops rescheduling
	 * itself on its next run.
	 */
	boolean pageLoaded = false;

	Handler handler = new Handler();

	/**
	 * Each run either reschedules itself or stops, stopping once the page has loaded or the count
	 * is zero. From 30000 it reschedules 30 times; the run that sees 0 with no page loaded resets
	 * the count to 30000 for a later refresh, hides the WebView and shows "Server time out".
	 */
	Runnable timeoutChecker = new Runnable() {

		@Override
		public void run() {
			try {
				if (timeoutRemaining == 0 || pageLoaded) {
					if (timeoutRemaining == 0 && !pageLoaded) {
						timeoutRemaining = 30000;
						AppUtils.dismissLoading();
						AppUtils.showMessage(
								VTCActivity.this,
								MessageResources
										.getString((byte) 19));
						runOnUiThread(new Runnable() {
							public void run() {
								if (loadingAnimation != null) {
									loadingAnimation.cancel();
								}
								webView.setVisibility(View.GONE);
								errorText
										.setText("Server time out");
							}
						});
					}
				} else {
					timeoutRemaining = timeoutRemaining - 1000;
					handler.postDelayed(this, refreshIntervalMs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Posts the timeout checker before loadUrl so the countdown covers the whole load.
	 */
	@SuppressLint("JavascriptInterface")
	private void initViews() {
		webView = findViewById(AppUtils.getResourceId(this, "id", "wb_content"));
		errorText = findViewById(AppUtils.getResourceId(this, "id", "tv_error"));
		webView.setBackgroundColor(Color.WHITE);
		backButton = findViewById(AppUtils.getResourceId(this, "id", "btn_back"));
		completeButton = findViewById(AppUtils.getResourceId(this, "id",
				"btn_complete"));
		loadingAnimation = AnimationUtils.loadAnimation(this,
				AppUtils.getResourceId(this, "anim", "lanrevan_loading"));
		completeButton.startAnimation(loadingAnimation);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Page scripts call JsCallback.callback as entry.callback(...), which depends on
		// JavaScript being enabled just above.
		webView.addJavascriptInterface(new JsCallback(), "entry");

		String queryStr = buildQueryString();
		String url = Client.m_BankChargeInfo.payUrl + "?"
				+ queryStr;

		AppLogger.debug("url :" + url);
		Log.i("LanreVan", "url :" + url);
		handler.postDelayed(timeoutChecker, refreshIntervalMs);
		webView.loadUrl(url);
		webView.setWebChromeClient(new BlueWebChromeClient());
		webView.setWebViewClient(new BlueWebViewClient());
		backButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backButton.setTextColor(Color.GRAY);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					backButton.setTextColor(Color.WHITE);
				}
				return false;
			}
		});
	}

	/**
	 * Every parameter begins with "&", so the URL reads payUrl + "?&productId=..."; only propsName
	 * and msisdn are percent-encoded, for example "Gold Pack" is sent as "Gold%20Pack", while the
	 * ids and price go in as they are.
	 */
	private String buildQueryString() {
		StringBuilder queryBuilder = new StringBuilder();

		queryBuilder.append("&productId=" + Client.getProductId());
		queryBuilder.append("&price=").append(payEntry.getPrice());
		queryBuilder.append("&promotionId=").append(Client.getPromotionId());
		queryBuilder.append("&transactionid=" + payEntry.getTransactionId());
		queryBuilder.append("&propsName=" + Uri.encode(payEntry.getPropsName()));
		queryBuilder.append("&msisdn=" + Uri.encode(payEntry.getMsisdn()));

		return queryBuilder.toString();
	}

	/**
	 * The label decides the outcome: "Cancel" reports a user cancel with amount 0 through
	 * mExecuteCallback before closing, while any other label, such as the "Back" set after the
	 * page reports a result, just closes.
	 */
	public void backto(View v) {
		Button btn = (Button) v;
		if (btn.getText().toString().equals("Cancel")) {
			Billing billing = new Billing(this, payEntry.getCurrency(), 0,
					payEntry.getTransactionId());
			billing.desc = "User cancel";
			billing.setCPPayType(payEntry.getPublisher());
			try {
				billing.setPrice(Integer.parseInt(payEntry.getPrice()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			BlueManager.mExecuteCallback.onResult(14, ErrorCodes.CODE_WITH_DESCRIPTION,
					0, billing);
			this.finish();
		} else {
			this.finish();
		}

	}

	@Override
	public void finish() {
		AppUtils.dismissLoading();
		super.finish();
	}

	private long lastBackPressTime;

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
			this.finish();
			super.onBackPressed();
		} else {
			if (webView.canGoBack()) {
				// Cache-first mode shows the previous page without refetching it;
				// shouldOverrideUrlLoading returns to LOAD_DEFAULT on the next navigation.
				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				webView.goBack();
			}
			// allow user to back by pressing again in 2 seconds
			Toast.makeText(this, "back press again quit this page in 2 seconds. ",
					Toast.LENGTH_SHORT).show();
		}
		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLogger.debug("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		/*
		 * 设置为竖屏
		 */
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		payEntry = (PayEntry) getIntent().getExtras().getSerializable("entry");

		if (payEntry == null) {
			this.finish();
		} else {

			getIntent().getExtras().clear();

			setContentView(AppUtils.getResourceId(this, "layout", "activity_pay_vtc"));
			initViews();

			LanreVan.setShowCardLoading(true);
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removing the checker stops a pending run from touching views after the activity is gone.
		handler.removeCallbacks(timeoutChecker);
		if (webView != null) {
			webView.clearCache(true);
		}
		// Undoes the setShowCardLoading(true) from onCreate.
		LanreVan.setShowCardLoading(false);
		AppUtils.dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void refresh(View v) {
		webView.setVisibility(View.VISIBLE);
		errorText.setText("");
		webView.reload();
		completeButton.startAnimation(loadingAnimation);
		pageLoaded = false;
		// Removing before posting keeps a single checker chain running even when refresh is tapped
		// repeatedly.
		handler.removeCallbacks(timeoutChecker);
		handler.postDelayed(timeoutChecker, refreshIntervalMs);
	}

	class BlueWebViewClient extends WebViewClient {
		public void onPageFinished(WebView view, String url) {
			AppLogger.debug("page load finished:" + url);

			AppUtils.dismissLoading();

			if (loadingAnimation != null) {
				loadingAnimation.cancel();
			}
			pageLoaded = true;
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			// a page of another site opens outside this view, away from the page bridge
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Client.m_BankChargeInfo.payUrl).getHost())) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			WebView.HitTestResult hitTestResult = view.getHitTestResult();

			// A non-empty URL with no hit-test result is loaded in this view and consumed; other
			// same-host URLs get the default handling.
			if (!TextUtils.isEmpty(url) && hitTestResult == null) {
				view.loadUrl(url);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

	}

	/**
	 * All three handlers keep WebChromeClient's default behaviour for alert, before-unload and
	 * confirm dialogs.
	 */
	class BlueWebChromeClient extends WebChromeClient {
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		public boolean onJsBeforeUnload(WebView view, String url,
				String message, JsResult result) {
			return super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}
	}

	class JsCallback {

		/**
		 * Expects JSON such as {"status":1}; a missing status leaves 0, and invalid JSON means
		 * nothing is reported. Bridge calls arrive off the UI thread, so the label change is
		 * posted with runOnUiThread, while onResult is called directly on the bridge thread.
		 */
		@JavascriptInterface
		public void callback(String result)  {
			Log.i("LanreVan", "----JsCallback-----result----" + result);

			int status = 0;
			try {
				JSONObject jobj = new JSONObject(result);
				if (jobj.has("status")) {
					status = jobj.getInt("status");
				}
				Billing billing = new Billing(VTCActivity.this, payEntry.getCurrency(), 0,
						payEntry.getTransactionId());
				billing.setCPPayType(payEntry.getPublisher());
				try{
					// A non-numeric price is only logged; the billing is still reported with the
					// parsed status.
					billing.setPrice(Integer.parseInt(payEntry.getPrice()));
				} catch(NumberFormatException e){
					e.printStackTrace();
				}
				VTCActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						backButton.setText("Back");
					}
				});
				BlueManager.mExecuteCallback.onResult(14, status, 0, billing);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
