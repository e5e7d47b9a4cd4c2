/*
 * Exposes methods that script in a WebView page can call, and turns each call into native work.
 * That work includes showing or closing ad and activity popup windows, opening links, launching or
 * installing apps, relaying HTTP requests, and handing JSON to a class chosen at run time by
 * reflection. Which popup a call acts on is picked from StaticParameter flags, tested in a fixed
 * order, and the window is fetched from PopupwindowManager by an integer key. Several methods post
 * their work through mHandler or the WebView so it runs on the main thread. Results go back to the
 * page by loading a javascript: URL that calls a page function.
 */
package com.solmelor.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.network.ResponseListener;
import com.solmelor.ad.network.ResponseResult;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.network.request.ServerRequest;
import com.solmelor.ad.util.BLog;
import com.solmelor.ad.util.DownAppUtil;
import com.solmelor.ad.util.JsonParseUtil;
import com.solmelor.ad.util.PackageUtil;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.LanveriaAdDialog;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 此类作为JS和java之间交互提供的method.
 * */
@SuppressLint(value = "JavascriptInterface")
public class Client {
	/**
	 * Set only by the two-argument constructor; with the one-argument constructor mContext and
	 * mView stay null, and the methods that use them depend on the two-argument form.
	 */
	Context mContext;
	WebView mView;
	/**
	 * A Handler built with no Looper argument binds to the looper of the thread that constructs
	 * the Client, so posted runnables run on the main thread only if the Client is built there.
	 */
	Handler mHandler = new Handler();

	/**
	 * Set only by the one-argument constructor.
	 */
	Activity _context;

	public Client(Activity activity) {
		_context = activity;
	}

	public Client(Context context, WebView view) {
		mContext = context;
		mView = view;
	}

	/**
	 * Static, so one value is shared by every Client; it stays the empty string until the page
	 * calls setInputType.
	 */
	public static String inputtype="";



	private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
		int size = 80;
		Bitmap thumbnail = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumbnail);
		Rect srcRect;
		int srcWidth, srcHeight;
		// The source square takes the shorter side and is anchored at the top-left corner; for
		// example, a bitmap 200 wide and 300 high gives a 200x200 source rect, which is scaled
		// into the 80x80 thumbnail.
		if (bitmap.getHeight() > bitmap.getWidth()) {
			srcWidth = bitmap.getWidth();
			srcHeight = bitmap.getWidth();
		} else {
			srcWidth = bitmap.getHeight();
			srcHeight = bitmap.getHeight();
		}
		while (true) {
			srcRect = new Rect(0, 0, srcWidth, srcHeight);
			Rect dstRect = new Rect(0, 0, size, size);
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
			// Recycling comes after drawing, because the pixels are already copied into thumbnail;
			// callers passing true must not touch bitmap afterwards.
			if (recycle)
				bitmap.recycle();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The returned bytes are a JPEG of the 80x80 RGB_565 thumbnail at the highest quality
			// setting.
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			thumbnail.recycle();
			byte[] bytes = stream.toByteArray();
			try {
				stream.close();
				return bytes;
			} catch (Exception e) {
				srcWidth = bitmap.getHeight();
			}
			srcHeight = bitmap.getHeight();
		}

	}

	/**
	 * 展示广告画面
	 */
	@JavascriptInterface
	public void ShowAdDialog(String adinfo) {
		// the page calls on its bridge thread; the dialog is built and shown on the main thread
		mHandler.post(new Runnable() {
			public void run() {

				// requestWindowFeature must run before setContentView, because Android rejects
				// feature requests once content has been added.
				LanveriaAdDialog lanveriaAdDialog = new LanveriaAdDialog(mContext);

				lanveriaAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				lanveriaAdDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));

				// Filling both dimensions and adding the fullscreen flag make the dialog cover the
				// whole screen, and the transparent background lets through whatever the dialog's
				// view does not paint.
				lanveriaAdDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				lanveriaAdDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
		                LayoutParams.FILL_PARENT);
				lanveriaAdDialog.setContentView(lanveriaAdDialog.getView(), layoutParams);
				lanveriaAdDialog.show();

			}
		});
	}

	/**
	 * 提供给js关闭的方法
	 */
	@JavascriptInterface
	public void close(final int type) {
		// the window closes, with its animation, on the main thread
		mHandler.post(new Runnable() {
			public void run() {
				// The flags are tested in this order, so if several are set the earlier one wins;
				// when none is set the call falls to the window under key 12. Each cast must match
				// what PopupwindowManager holds under that key, or a ClassCastException is thrown.
				if(StaticParameter.isHuodongWindow){
					HuodongPopuWindow huodongpaopu = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
					// type is passed through unchanged; goTo passes
					// StaticParameter.huodong_anim_out here.
					huodongpaopu.close(type);
				}else if(StaticParameter.isLeftHuodongWindow){
					LeftHuodongPopuWindow lefthuodongpaopu = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
					lefthuodongpaopu.close(type);
				}else if(StaticParameter.isLeftRelatedHuodongWindow){
					LeftRelatedHuodongPopuWindow leftrelatedhuodongpaopu = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
					leftrelatedhuodongpaopu.close(type);
				}else{
					SubHuodongPopuWindow subhuodongpaopu = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
					subhuodongpaopu.close(type);
				}
			}
		});
	}
	/**
	 * 提供给js调用左侧活动窗口display的方法
	 */
	@JavascriptInterface
	public void display() {
		// This acts only when the left window flag is set and is otherwise a no-op; it is not
		// posted, so it runs on the caller's thread.
		if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow lefthuodongpaopu = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
			lefthuodongpaopu.display();
		}
	}

	/**
	 * 提供给js显示浏览器内容的方法
	 */
	@JavascriptInterface
	public void explorer(String str) {
		  // The link opens through StaticParameter._context, not mContext, and no
		  // FLAG_ACTIVITY_NEW_TASK is added; starting from a non-Activity context without that
		  // flag throws, and a URI with no handling app throws ActivityNotFoundException.
		  Uri uri = Uri.parse(str);
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);
          intent.setData(uri);
          StaticParameter._context.startActivity(intent);
	}

	/**
	 * 提供给js获取用户数据的 方法
	 */
	@JavascriptInterface
	public void getUser(String str) throws Exception {
		// Malformed JSON, or a missing "type" key, makes JSONObject throw before anything is
		// posted.
		JSONObject jsonObject = new JSONObject(str);

		Object typeValue = jsonObject.get("type");
		// A string value is quoted into a JS string literal, and other values are written as their
		// plain text; for example, {"type":"abc"} gives userInfo("abc") and {"type":5} gives
		// userInfo(5).
		final String usertoken = typeValue instanceof String ? JSONObject.quote((String) typeValue) : String.valueOf(typeValue);
		// the answer is loaded into the page on the main thread, the web view's own
		mHandler.post(new Runnable() {
			public void run() {
				// Only two windows are considered here, so when either left window flag is set,
				// the answer goes to the window under key 12.
				if(StaticParameter.isHuodongWindow){
					HuodongPopuWindow huodongpaopu = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
					huodongpaopu.getHelpWebView().loadUrl("javascript:userInfo(" + usertoken + ")");
				}else{
					SubHuodongPopuWindow subhuodongpaopu = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
					subhuodongpaopu.getHelpWebView().loadUrl("javascript:userInfo(" + usertoken + ")");
				}
			}
		});
	}

	/**
	 * 提供给js 返回的 方法
	 */
	@JavascriptInterface
	public void goBack() {
		// This uses the same flag order as close, but it runs directly on the caller's thread.
		if(StaticParameter.isHuodongWindow){
			HuodongPopuWindow huodongpaopu = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
			huodongpaopu.goBack();
		}else if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow lefthuodongpaopu = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
			lefthuodongpaopu.goBack();
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			LeftRelatedHuodongPopuWindow leftrelatedhuodongpaopu = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
			leftrelatedhuodongpaopu.goBack();
		}else{
			SubHuodongPopuWindow subhuodongpaopu = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
			subhuodongpaopu.goBack();
		}
	}

	@JavascriptInterface
	public void goTo(String str) throws Exception {
		final JSONObject jsonObject = new JSONObject(str);
		if(StaticParameter.is_toast_show){
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(StaticParameter._context, jsonObject.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
		Log.i("调用lua方法", str) ;
		String cla = StaticParameter.call_lua;
		String method = StaticParameter.call_lua_method;
		String current_calllua_type =StaticParameter.current_calllua_type;
		// The class and method names are read from StaticParameter on every call. The method must
		// be public and take two Strings, and the class needs a public no-argument constructor
		// because a fresh instance is made for each call.
		Class<?> clazz = Class.forName(cla);
		java.lang.reflect.Method luaMethod = clazz.getMethod(method,
				new Class[] { String.class, String.class });
		// The second argument is the re-serialized JSON, not the raw str, so key order and spacing
		// may differ from what the page sent.
		luaMethod.invoke(clazz.newInstance(), new Object[] {current_calllua_type,jsonObject.toString()});
		// The window closes only after invoke returns; if the lookup or the call throws, the
		// exception propagates and the window stays open.
		close(StaticParameter.huodong_anim_out);
	}

	@JavascriptInterface  
    public void jsToAndroidHttpMethod(final String method,String data){  
        // Pairs are split on "&" and then at the first "=" only. Values are URL-decoded and keys
        // are not, pairs with no "=" are dropped, and a repeated key keeps its last value; for
        // example, "a=1&b=x%3Dy&c" gives {a:"1", b:"x=y"}.
        HashMap<String,Object> params=new HashMap<String,Object>();  
        String[] separateddata=data.split("&");  
        for(int i=0;i<separateddata.length;i++){  
            String[] splitparam=separateddata[i].split("=", 2);  
            if(splitparam.length>=2){  
                params.put(splitparam[0], Uri.decode(splitparam[1]));  
            }  
        }  
        // The method name is appended to the base address unencoded.
        String url=RequestConfig.NORMAL_IP+method;  
        ServerRequest.jsToAndroidHttpInterface(mContext, url, params, new ResponseListener<ResponseResult>() {  
  
            @Override  
            public void onSuccess(final ResponseResult response) {  
                // The callback may arrive off the main thread, so the page update is posted to the
                // view. Success and error call the same page function, so the page can tell them
                // apart only by the result text.
                if(mView!=null){  
                    mView.post(new Runnable() {  
                        @Override  
                        public void run() {  
                            String result = new String(response.result);  
                            // JSONObject.quote turns both values into JS string literals, escaping
                            // quotes and backslashes; for example, a"b becomes "a\"b".
                            mView.loadUrl("javascript:respondHttpRuslt("+JSONObject.quote(method)+" ,"+JSONObject.quote(result)+")");  
                        }  
                    });  
                }  
            }  
  
            @Override  
            public void onError(final ResponseResult response) {  
				if(mView!=null){  
				    mView.post(new Runnable() {  
				        @Override  
				        public void run() {  
				            String result = new String(response.result);  
				            mView.loadUrl("javascript:respondHttpRuslt("+JSONObject.quote(method)+" ,"+JSONObject.quote(result)+")");  
				        }  
				    });  
				}  
			}  
        });  
    }  
	
	@JavascriptInterface
	public void jsToAndroidNativeMethod(final int type, String info) {

		// Types 6 and 5 are handled before info is parsed, so for them info need not be ad JSON: 6
		// shows the full-screen dialog with info, and 5 cancels it.
		if(type==6||type==5){
			if(type==6){
				AdWindowsManager.getInstance().showActivityFullScreenDialog(this.mContext, true, info);
				}else if(type==5){
					AdWindowsManager.getInstance().cancelDialog();
				}
			return;
		}

		// Every other type needs info to parse into an AdEntity; a null result ends the call, and
		// types other than 1 to 4 do nothing after parsing.
		final AdEntity adEntity=JsonParseUtil.parseAdinfo(info);

		if(adEntity==null){
			return;
		}
		if(type==2){
			if(adEntity.getReport_mode().equals("imei")){
				DownAppUtil.startDownApp(mContext, adEntity);  
			}else{
				// For report modes other than "imei", a one-entry report is built into a click
				// URL, which opens in a viewer. FLAG_ACTIVITY_NEW_TASK is set because mContext may
				// not be an Activity.
				List<AdEntity> dataList=new ArrayList<AdEntity>();
				dataList.add(adEntity);
				String post_inf_data=RequestConfig.getReportData(dataList);
				String url=ServerRequest.getRequestUrl("click", AdDataManagement.userId,post_inf_data,mContext);
  
				Uri uri = Uri.parse(url);
				Intent it =new Intent(Intent.ACTION_VIEW,uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
				AdWindowsManager.getInstance().cancelDialog();
			}

		}else if(type==1){
			BLog.i("AD", adEntity.getPackage_name());
			// Type 1 launches the installed app named by the entity's package name.
			PackageUtil.startAPP(adEntity.getPackage_name(), mContext);
		}else if(type==4){
			// Type 4 looks for the package in the public Downloads directory, so a name "game"
			// resolves to Download_Ad/game.apk there; the install screen opens only if that file
			// exists, and the dialog is cancelled either way.
			String filepath="/Download_Ad/"+adEntity.getName()+".apk";
			String fullfilepath=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+filepath;

			File updateFile = new File(fullfilepath);
			  if(updateFile!=null){
				  if (updateFile.exists()) {
					  Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);  
					    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setType("application/vnd.android.package-archive");
						intent.setDataAndType(Uri.parse("file://" + fullfilepath), "application/vnd.android.package-archive");
						mContext.startActivity(intent);  
				  }
			}
			AdWindowsManager.getInstance().cancelDialog();


		}else if(type==3){
			// Type 3 opens the entity's link_url, and unlike type 2 it leaves the dialog open.
			Uri uri = Uri.parse( adEntity.getLink_url());
			Intent it =new Intent(Intent.ACTION_VIEW,uri);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(it);

		}
	}


	/**
	 * 提供给js调用lua的方法
	 */
	@JavascriptInterface
	public void popUp(String str) throws Exception {
		// Parsing here rejects malformed input before any toast or reflected call.
		final JSONObject jsonObject = new JSONObject(str);
		if(StaticParameter.is_toast_show){
			mHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(StaticParameter._context, jsonObject.toString(), Toast.LENGTH_LONG).show();
				}
			});
		}
		Log.i("调用lua方法", str) ;
		String cla = StaticParameter.call_lua;
		String method = StaticParameter.call_lua_method;
		String current_calllua_type =StaticParameter.current_calllua_type;
		// This uses the same reflected target as goTo, but popUp leaves the current window open
		// afterwards.
		Class<?> clazz = Class.forName(cla);
		java.lang.reflect.Method luaMethod = clazz.getMethod(method,
				new Class[] { String.class, String.class });
		luaMethod.invoke(clazz.newInstance(), new Object[] {current_calllua_type,jsonObject.toString()});
	}

	/**
	 * 提供给js用来刷新页面方法
	 */
	@JavascriptInterface
	public void refresh() throws Exception {
		// The flag order matches close and goBack; refresh runs on the caller's thread.
		if(StaticParameter.isHuodongWindow){
			HuodongPopuWindow huodongpaopu = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
			huodongpaopu.refresh();
		}else if(StaticParameter.isLeftHuodongWindow){
			LeftHuodongPopuWindow lefthuodongpaopu = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
			lefthuodongpaopu.refresh();
		}else if(StaticParameter.isLeftRelatedHuodongWindow){
			LeftRelatedHuodongPopuWindow leftrelatedhuodongpaopu = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
			leftrelatedhuodongpaopu.refresh();
		}else{
			SubHuodongPopuWindow subhuodongpaopu = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
			subhuodongpaopu.refresh();
		}
	}

	/**
	 * 提供给js设置输入框类型
	 */
	@JavascriptInterface
	public void setInputType(String inputtype) {
		// The field is static, so the last page to call this sets the value seen by every Client.
		Client.inputtype=inputtype;
	}
	
	
	/**
	 * 提供给js分享短信内容
	 */
	@JavascriptInterface
	public void shareToMessage(String smsBody) {
		// "smsto:" with no number opens a message composer whose body is prefilled from the
		// sms_body extra.
		Uri uri = Uri.parse("smsto:");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.putExtra("sms_body", smsBody);

        StaticParameter._context.startActivity(intent);
	}

	/**
	 * 提供给js分享QQ空间内容
	 */
	@JavascriptInterface
	public void shareToQQ(String title, String summary, String imageUrl, String targetUrl, String appName) {

		// The sharing class is loaded by name at run time. It must have a constructor taking five
		// Strings and must implement Runnable, and it is then posted to the main thread; every
		// failure is only logged.
		if(StaticParameter.QQ_API_ID != null){
			Runnable runnable = null;
			String cla = "com.solmelor.client.share.QQShared";
			try{
				Class<?> clazz = Class.forName(cla);
				java.lang.reflect.Constructor constructor = clazz.getConstructor(new Class[]{String.class, String.class, String.class, String.class, String.class});
				runnable = (Runnable)constructor.newInstance(new Object[]{title, summary, imageUrl, targetUrl, appName});
				mHandler.post(runnable);
			}catch(ClassNotFoundException e){
				Log.e("QQ空间分享失败", "找不到分享jar包");
				e.printStackTrace();
			}catch(Exception e){
				Log.e("QQ空间分享失败", "反射失败");
				e.printStackTrace();
			}
		}else{
			Log.e("QQ空间分享失败", "必须要先提供APP ID，才可以进行分享");
		}
		
	}
	
	/**
	 * 提供给js分享微信内容
	 */
	@JavascriptInterface
	public void shareToWX(String title, String summary, String imageUrl, String url){
		// The sharing class needs a no-argument constructor and a public shared method taking four
		// Strings. It is called directly on the caller's thread, not posted, and failures are only
		// logged.
		if(StaticParameter.WX_APP_ID != null){
			String cla = "com.solmelor.client.share.WXShared";
			try{
				Class<?> clazz = Class.forName(cla);
				java.lang.reflect.Constructor constructor = clazz.getConstructor();
				Object obj = constructor.newInstance();
				java.lang.reflect.Method sharedMethod = clazz.getMethod("shared", new Class[]{String.class, String.class, String.class, String.class});
				sharedMethod.invoke(obj, new Object[]{title, summary, imageUrl, url});
			}catch(ClassNotFoundException e){
				e.printStackTrace();
				Log.e("微信分享失败", "找不到分享jar包");
			}catch(Exception e){
				e.printStackTrace();
				Log.e("微信分享失败", "反射失败");
			}
		}else{
			Log.e("微信分享失败", "必须要先提供APP ID，才可以进行分享");
		}
	}

	@JavascriptInterface
	public void update(String str)  {
		// This hands str to the reflected target unparsed, unlike popUp and goTo, and any
		// exception is caught and dropped, so the page sees no error.
		try{
			String cla = StaticParameter.call_lua;
			String method = StaticParameter.call_lua_method;
			String current_calllua_type =StaticParameter.current_calllua_type;
			Class<?> clazz = Class.forName(cla);
			java.lang.reflect.Method luaMethod = clazz.getMethod(method,
					new Class[] { String.class, String.class });
			luaMethod.invoke(clazz.newInstance(), new Object[] {current_calllua_type,str});
		}catch(Exception e){

		}
	}

}
