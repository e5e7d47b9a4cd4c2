/*
 * Connects a Google Play in-app billing helper to the SDK's plugin protocol. initSDK creates a
 * fresh shared IabHelper, disposing of any earlier one, and starts its asynchronous setup. The
 * outcome goes to the listener kept from init: a failure carries main status 100, and a success is
 * posted to the main thread. The lifecycle listener passes matching activity results to the helper
 * and disposes of it on destroy. getPluginByType returns this object for SDK and the separate
 * payment plugin for IAP.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanveria.godsdk.callback.ActivityLifeCycleListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;
import com.lanveria.payment.paymode.checkout.util.IabHelper;
import com.lanveria.payment.paymode.checkout.util.IabResult;

import java.util.Map;

/**
 * GoogleCheckOut单机SDK插件类
 * 
 */
public class CheckOutSDK implements SDKPluginProtocol {
	/**
	 * Static, so every instance of this class shares one helper; initSDK replaces it and onDestroy
	 * clears it.
	 */
	public static IabHelper mIabHelper;
	private SDKListener mSdkListener;
	/**
	 * Only activity results carrying this request code are handed to the helper.
	 */
	public static final int REQUEST_CODE = 120150817;

	/**
	 * google IAP APP公钥
	 * */
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * 支付插件
	 * */
	private CheckOutPaySDK mCheckOutPaySDK;

	public CheckOutSDK() {
		super();
		GodSDK.getInstance().getDebugger().i("CheckOutSDK constructor");
		mCheckOutPaySDK = new CheckOutPaySDK();

		mActivityLifeCycleListener = new ActivityLifeCycleListener() {

			@Override
			public void onStop(Activity activity) {
			}

			@Override
			public void onStart(Activity activity) {

			}

			@Override
			public void onResume(Activity activity) {

			}

			@Override
			public void onRestart(Activity activity) {

			}

			@Override
			public void onPause(Activity activity) {

			}

			@Override
			public void onNewIntent(Activity activity, Intent intent) {
			}

			@Override
			public void onDestroy(Activity activity) {
				GodSDK.getInstance().getDebugger().i("Destroying helper.");
				// The null check covers a destroy that arrives before initSDK or after an earlier
				// destroy.
				if (mIabHelper != null) {
					mIabHelper.dispose();
					mIabHelper = null;
				}
			}

			@Override
			public void onCreate(Activity activity) {

			}

			@Override
			public void onActivityResult(Activity activity, int requestCode,
					int resultCode, Intent data) {

				// 如果请求码为REQUEST_CODE：
				if (requestCode == REQUEST_CODE) {

					// 记录日志
					GodSDK.getInstance().getDebugger()
							.i("onActivityResult(" + requestCode + ","
									+ resultCode + "," + data);

					// 传递返回信息到帮助类
					if (mIabHelper != null
							&& mIabHelper.handleActivityResult(requestCode,
									resultCode, data)) {
						// When the helper returns false, the result is not passed on anywhere
						// else.
						GodSDK.getInstance().getDebugger()
								.i("onActivityResult handled by IABUtil.");
						return;
					}
				}

			}
		};

	}

	@Override
	public boolean isQuitRequired() {
		return false;
	}

	@Override
	public void quit(Activity activity, SDKListener listener) {

	}

	@Override
	public boolean initSDK(Activity activity, Map<String, String> map,
			SDKListener sdkListener) {

		// A listener still pending from an unfinished init is kept, so a second init before setup
		// ends reports to the first caller's listener.
		if (mSdkListener == null) {
			mSdkListener = sdkListener;
		}

		// 创建IabHelper
		if (mIabHelper != null) {
			// Disposing of the old helper first means repeated init calls replace it rather than
			// leave several alive.
			mIabHelper.dispose();
		}
		mIabHelper = new IabHelper(activity, base64EncodedPublicKey);

		// 开启记录日志
		mIabHelper.enableDebugLogging(true);
		// 开始设置
		GodSDK.getInstance().getDebugger().i("Starting setup.");
		mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				GodSDK.getInstance().getDebugger().i("Setup finished.");

				// 设置成功且帮助类不为空时，回调初始化成功
				if (!result.isSuccess() || mIabHelper == null) {
					if (!result.isSuccess() && mSdkListener != null) {
						CallbackStatus callbackStatus = CallbackStatus.obtain();
						callbackStatus.setMainStatus(100);
						callbackStatus.setSubStatus(result.getResponse());
						callbackStatus.setMsg(result.getMessage());
						mSdkListener.onInitFailed(callbackStatus);
					}
					return;
				}
				onInitSuccess();
			}
		});
		// Returns true at once; the setup's success or failure arrives later on the main thread.
		return true;
	}

	private void onInitSuccess() {

		// The success callback is posted to the main thread rather than called directly from the
		// setup listener.
		GodSDK.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (mSdkListener != null) {
					CallbackStatus callbackStatus = CallbackStatus.obtain();
					callbackStatus.setMainStatus(0);
					callbackStatus.setSubStatus(0);
					callbackStatus.setMsg("checkout init success.");
					mSdkListener.onInitSuccess(callbackStatus);
				}
				// Clearing the listener makes success report once and lets the next initSDK
				// install a new listener.
				mSdkListener = null;
			}
		});
	}

	private ActivityLifeCycleListener mActivityLifeCycleListener;

	@Override
	public ActivityLifeCycleListener getActivityLifeCycleListener() {
		return mActivityLifeCycleListener;
	}

	@Override
	public Object getPluginByType(PluginType pluginType) throws Exception {

		Object plugin = null;
		// Any other plugin type yields null.
		switch (pluginType) {
		case SDK:
			plugin = this;
			break;
		case IAP:
			plugin = mCheckOutPaySDK;
			break;
		default:
			break;
		}
		return plugin;
	}

	@Override
	public void release(Activity context) {

	}

}
