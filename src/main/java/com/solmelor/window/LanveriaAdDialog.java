package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solmelor.ad.util.ResourceUtil;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.ad.widget.CusWebView;
import com.solmelor.ad.widget.LoadingView;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.client.AdSdkClient;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 类似dialog 封装类接口
 */
public class LanveriaAdDialog extends Dialog {
	LoadingView viewLoad;
	private String url;
	RelativeLayout layout;
	RelativeLayout mask;
	public static final int respondHttpRuslt = 0;
	public static final int respondInitData = 1;
	public CusWebView web = null;
	public static final int HUODONG_CALL_JS = 2;
	public static final int HUODONG_CLOSE = 3;
	public static final int HUODONG_GOBACK = 4;
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case respondHttpRuslt://接口返回调用 js
				@SuppressWarnings("unchecked")
				HashMap<String, String> p = (HashMap<String, String>) msg.obj;
				if(web != null){
					web.evaluateJavascript("respondHttpRuslt(" + JSONObject.quote(p.get("method")) + "," + JSONObject.quote(p.get("respondResunt")) +")", null);
				}
				break;
			case respondInitData://初始数据 调用 js
				if(web != null){
					try {
						JSONStringer js = new JSONStringer();
						List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
						js.array();
						for(ApplicationInfo app : packages)
						{
							 js.value(app.packageName);
						}
						js.endArray();
						web.loadUrl("javascript:respondInitData('" + js.toString() +"')");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case HUODONG_CALL_JS: // 通用 调用js (loadurl's script; refresh sends none and reloads)
				if (web != null && msg.obj != null) {
					web.loadUrl(msg.obj.toString());
				} else if (web != null) {
					web.reload();
				}
				break;
			case HUODONG_CLOSE: // 关闭活动按钮
				if (web != null) {
					release();
				}
				break;
			case HUODONG_GOBACK: // web后退
				if(web.canGoBack()){
					web.clearCache(true);
					web.clearHistory();
					web.goBack();
				}
				break;
			}
		}
	};
	private Context context;

	public LanveriaAdDialog(Context context) {
		super(context, android.R.style.Theme);
		this.context = context;
	}
	/**
	 * 释放资源
	 */
	private void release(){
		this.dismiss();
	};
	/**
	 * 关闭广告
	 * @return
	 */
	public boolean close(int anim){
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = anim;
		handler.sendMessage(msg);
		return true;
	}
	@SuppressLint("NewApi")
	public View getView(){
		int spr_height = 204;
		int spr_width = 240;
		float realScale = ResourceUtil.getRealScale(spr_height,spr_width, context);		
		mask = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
		mask.setLayoutParams(params);
		
		viewLoad = new LoadingView(context);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(-2,-2);
		loadingParams.setMargins((ScreenAdapterUtil.width - ResourceUtil.getRealSize(realScale, spr_width))/2,
				(ScreenAdapterUtil.height - ResourceUtil.getRealSize(realScale, spr_height))/2,
				0, 0);
		//窗体
		layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,-1);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(Color.WHITE);
		//webview
		RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(-1,-1);
		web = new CusWebView(context);
		web.setLayoutParams(webParams);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web.clearCache(true);
		web.clearView();
		web.clearHistory();
		web.getSettings().setCacheMode(1);
		WebSettings webSettings = web.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);//不显示放大缩小控件
		webSettings.setJavaScriptEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setBackgroundColor(Color.TRANSPARENT);//解决网页背景问题
		webSettings.setDefaultTextEncodingName("utf-8");//如果网页出现乱码 可以通过该句代码来设置默认的编码格式
		web.addJavascriptInterface(new AdSdkClient(context,web), StaticParameter.WebFuncList);
		web.setWebViewClient(new WebViewClient(){
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				viewLoad.stop();
				layout.setBackgroundColor(Color.TRANSPARENT);
				web.setVisibility(View.VISIBLE);
			};
			
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				view.loadUrl("file:///android_asset/error.html");
				
				//自动跳转判断
				StaticParameter.AutoNetWorkCheck(new LanveriaCallBack() {

					@Override
					public void execute(boolean bool) {
						if(!bool){
							StaticParameter.AutoNetWorkCheck2(new LanveriaCallBack() {
								
								@Override
								public void execute(boolean bool) {
									
								}
							});
						}
					}
				});
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// a page of another site opens outside this view, away from the page bridge
				if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(LanveriaAdDialog.this.url).getHost())) {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		web.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onConsoleMessage(String message, int lineNumber, String sourceID) {
				if(message.contains("clientSdk")){
					Log.i("SDK", message);
					JSONObject sdk;
					try {
						sdk = new JSONObject(message);
						JSONObject jsonObject = sdk.getJSONObject("clientSdk");
						new AdSdkClient(context,web).goTo(jsonObject.toString());
					} catch (Exception e) {
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}
			@Override
			public boolean onJsPrompt(WebView view, String url,
					String message, String defaultValue, final JsPromptResult result) {
				try {
					final JSONObject obj = new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context).create(); 
					LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(context, obj);
					builder.setPositiveButton("确定");
					builder.setNegativeButton("取消");
					builder.setCallback(new LanveriaInputDialog.InputDialog() {
						@Override
						public void CallBack(String msg) {
							StaticParameter.isShowInputDialog = false;
							try {
								JSONStringer js = new JSONStringer();
								js.object().key("return_content")
										.value(msg)
										.key("return_name")
										.value(obj.getString("return_name")).endObject();
								loadurl(obj.getString("return_method"), js.toString());
								result.confirm(msg);
								dialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
								result.cancel();
								dialog.cancel();
							}
						}

						@Override
						public void CancelBack() {
							StaticParameter.isShowInputDialog = false;
							result.confirm();
							dialog.cancel();
						}
					});
					dialog.setView(builder.create());
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.show();
					StaticParameter.isShowInputDialog = true;
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}
				return true;
			}
		});
		web.loadUrl(this.url);
		layout.addView(web);
		mask.addView(layout);
		mask.addView(viewLoad.initView(),loadingParams);
		viewLoad.start();
		return mask;
	};
	
	public WebView getweView(){
		return web;
	}
	public void goBack(){
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}
	/**
	 * 刷新web页面 调用js
	 * @param method
	 * @param result
	 */
	public void loadurl(String method, String result) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = "javascript:" + method + "('" + result + "')";
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() ==  KeyEvent.ACTION_DOWN) { 
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				close(StaticParameter.huodong_anim_out);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& !web.canGoBack()) {
				close(StaticParameter.huodong_anim_out);
				return true;
			}else if (StaticParameter.appid.equalsIgnoreCase("9802")) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					loadurl("left", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					loadurl("right", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					loadurl("up", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					loadurl("down", "");
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
						|| keyCode == KeyEvent.KEYCODE_ENTER) {
					loadurl("ascertain", "");
					return true;
				} 
			}
		}
		return false;
	}
	public void refresh() {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		handler.sendMessage(msg);
	}
	@Override
	public void setOnDismissListener(OnDismissListener listener){
		if(mask != null){
			mask.removeAllViews();
		}
		if(web != null){
			ViewGroup parent = (ViewGroup)mask.getParent();
			if(parent != null){
				parent.removeView(mask);
			}
		}
		if(viewLoad != null){
			viewLoad.stop();
		}
		super.setOnDismissListener(listener);
	}
	public void set_url(String url){
		this.url = url;
	}
}
