/*
 * Runs the landscape game activity and wires GodSDK, in-app payment, Facebook and Umeng analytics
 * into its lifecycle. onCreate keeps the screen on, lets CreateApp set up the app, turns on debug
 * modes, starts the SDK with an id iterator and then registers this activity for payment results.
 * The lifecycle overrides from onStart to onDestroy call super first and then forward to
 * FBEntityEx, MobclickAgent and ActivityAgent. Each payment result becomes a string map, is turned
 * into JSON by JsonUtil and is sent to script as a "pay" event through mActivity.luaCallEvent.
 */
package com.lanveria.hallgame;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.facebook.FBEntityEx;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.DefaultPushListener;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.PushListener;
import com.lanveria.godsdk.core.ActivityAgent;
import com.lanveria.godsdk.core.GodSDK;
import com.lanveria.godsdk.core.GodSDKIAP;
import com.lanveria.made.AppActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Game extends AppActivity implements IAPListener {
	public static final int LANVERIA_PASS_REQUEST_CODE = 0x64;
	
	/**
	 * Overrides every alias and tag callback with an empty body, so those push results are
	 * dropped.
	 */
	private PushListener mPushListener = new DefaultPushListener() {
		@Override
		public void onAddAliasFailed(CallbackStatus status, String info) {
		}
		  
		@Override
		public void onAddAliasSuccess(CallbackStatus status, String info) {
		}
		  
		@Override
		public void onRemoveAliasFailed(CallbackStatus status, String info) {
		}
		  
		@Override
		public void onRemoveAliasSuccess(CallbackStatus status, String info) {			
		}
		  
		@Override
		public void onRemoveTagsFailed(CallbackStatus status, String info) {			
		}
		  
		@Override
		public void onRemoveTagsSuccess(CallbackStatus status, String info) {			
		}
		  
		@Override
		public void onSetTagsFailed(CallbackStatus status, String info) {			
		}
		  
		@Override
		public void onSetTagsSuccess(CallbackStatus status, String info) {
		}
	};

	@Override
	public void finish() {
		// Releases the SDK for this activity before the real finish; this also runs when CreateApp
		// fails in onCreate.
		GodSDK.getInstance().release(mActivity);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FBEntityEx.getInstance().onActivityResult(requestCode, resultCode, data);
		ActivityAgent.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Loads the AsyncTask class on the thread running onCreate, before the superclass or SDK
		// code can touch it; any failure is ignored so startup goes on.
		try {
		    Class.forName("android.os.AsyncTask");
		} catch(Throwable ignore) {
		// ignored
		}
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		// On failure the activity finishes and returns at once, so analytics, Facebook and the SDK
		// are never set up.
		if(!CreateApp(savedInstanceState)){
			finish();
			return;
		}
		
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(true);
		MobclickAgent.updateOnlineConfig(this);
		
		FBEntityEx.getInstance().onCreate(this);
		
		GodSDK.getInstance().setDebugMode(true);
		GodSDKIAP.getInstance().setDebugMode(true);
		
		// Hands the SDK the ids 20001 to 20100
		GodSDK.getInstance().initSDK(this, new GodSDK.IGodSDKIterator<Integer>() {
			/** Last id handed out */
			private int lastId = 20000;
			/** 判断循环何时停止 */
			private final int end = 20100;

    		/**
    		 * {@inheritDoc}
    		 */
			@Override
			public boolean hasNext() {
				// next pre-increments, so the first call returns 20001; once it has returned
				// 20100, lastId equals end and iteration stops after 100 values.
				return lastId < end;
			}

    		/**
    		 * {@inheritDoc}
    		 */
			@Override
			public Integer next() {
				return ++lastId;
			}
			
		});
		
		// Set after initSDK, so payment results reach onPaySuccess and onPayFailed below.
		GodSDKIAP.getInstance().setIAPListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FBEntityEx.getInstance().onDestroy();
		ActivityAgent.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityAgent.onNewIntent(this, intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FBEntityEx.getInstance().onPause();
		MobclickAgent.onPause(this);
		ActivityAgent.onPause(this);
	}

	@Override
	public void onPayFailed(CallbackStatus status, String pmode) {
		Log.e("", "game onPayFailed");
		// Status "1" marks failure; the codes and message are turned into strings by
		// concatenation, so a null message arrives as the text "null".
		Map<String,String> payParam = new HashMap<String,String>();
		payParam.put("status", "1");
		payParam.put("mainStatus", "" + status.getMainStatus());
		payParam.put("subStatus", "" + status.getSubStatus());
		payParam.put("errmsg", "" + status.getMsg());
		JsonUtil jo = new JsonUtil(payParam);
		mActivity.luaCallEvent("pay", jo.toString());
	}

	@Override
	public void onPaySuccess(CallbackStatus status, String pmode) {
		Log.e("", "game onPaySuccess");
		Map<String,String> payParam = new HashMap<String,String>();
		payParam.put("status", "0");
		payParam.put("pmode", pmode);
		// Only pmode "12" adds the OriginalJson and Signature extras as signedData and signature;
		// with no extras the event carries just status "0" and pmode.
		if(pmode.equals("12")) {
			Map<String, Object> extras = status.getExtras();
			if(null!=extras){
				Log.e("", "OriginalJson=" + extras.get("OriginalJson"));
				Log.e("", "Signature=" + extras.get("Signature"));
				payParam.put("signedData", (String)extras.get("OriginalJson"));
				payParam.put("signature", (String)extras.get("Signature"));
			}
		}
		JsonUtil jo = new JsonUtil(payParam);
		mActivity.luaCallEvent("pay", jo.toString());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ActivityAgent.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FBEntityEx.getInstance().onResume();
		MobclickAgent.onResume(this);
		ActivityAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityAgent.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FBEntityEx.getInstance().onDestroy();
		ActivityAgent.onStop(this);
	}
}
