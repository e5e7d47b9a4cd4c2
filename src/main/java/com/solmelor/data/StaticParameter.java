/*
 * Holds process-wide mutable state for an activity-center web layer as static fields shared by all
 * screens and threads: server URLs, resource ids, UI flags and localized toast texts. CutLanguage
 * rewrites the toast strings, and CutService rebuilds the request URLs from appid and url, so
 * those must be set before it runs. Each Auto* check starts a background thread that sends a GET
 * to huodongUrl or huodongCountUrl, sets isNetWorkRight or isCountRight, and reports the result
 * through the callback. The first variants fall back to SecondUrl to refresh the base URL from its
 * JSON, while the second variants post a toast message to handler. Both the handler toasts and the
 * checks read _context, so it must be assigned first.
 */
package com.solmelor.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.CloseCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class StaticParameter {
	/**
	 * Used by handler for every toast and by the Auto* checks to reach LanveriaAPI, so it must be
	 * set before either runs.
	 */
	public static Context _context;
	public static ViewGroup.LayoutParams layoutparams;
	/**
	 * Written by CutService before it validates anything, so an unknown value or a production
	 * switch without url is still recorded here.
	 */
	public static int service_cut = 0;
	public static String PRO_ID;
	public static String WX_APP_ID;
	public static String WB_APP_ID;
	public static String QQ_API_ID;
	public static String USER_IP;
	public static String ALIPAY_INFO;
	public static String WX_SHARE_TYPE;
	public static String QQ_SHARE_TYPE;
	public static String current_calllua_type;
	public static String call_lua_method;
	public static String WebFuncList="client";
	public static boolean is_sdk_back_button=false;
	public static CloseCallBack close;// 用于关闭webView界面
	public static CloseCallBack single_close;// 用于关闭webView界面
	public static String url;
	public static String huodongUrl;
	public static String huodongCountUrl;
	public static String huodongAPI;
	public static long Timeout = 10000;
	public static int huodonglayoutbg = 0;
	public static int refreshLoginActivityFlag;// 用于刷新LoginActivity界面
	public static String check_network="网络连接出现异常，请检查网络再试！";
	public static String network_bad_toast="您的网络状况不佳，加载时间过长...";
	public static String close_webview_toast="再按一次退出活动中心";
	public static String network_error_toast="获取网络数据异常，请稍后再试！";
	public static String refresh_webview_toast="刷新成功";
	public static String loading="加载中...";
	public static String get_act_count_fail="获取活动数目失败...";
	public static String hint_cut_url="必须提供正式域名，才能切换到正式服务器哦！";
	public static int huodong_anim_in = 3;
	public static int huodong_anim_out = 0;
	public static int sub_huodonglayoutbg = 0;
	public static boolean isHuodongWindow = false;// 用来标识活动中心Activity是否存在
	public static boolean isLeftHuodongWindow = false;// 用来标识侧边框
	public static boolean isLeftRelatedHuodongWindow = false;// 用来标识侧边框
	public static String PAY_URL = "http://192.168.204.68/operating/web/index.php?";
	public static boolean isShowHuodong = false;// 用来标识活动是否存在
	public static boolean isShowInputDialog = false;// 用来标识输入对话框已存在，
													// 避免出现多个
	public static String appid = "";// 用来拼接http请求
	public static String secret_key = "";
	public static String get_related = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
	public static String related_act = "";
	/**
	 * Reset to false at the end of every CutService call, whichever branch runs.
	 */
	public static boolean has_get_related = false;
	public static String related_url;
	public static String FirstUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=index&appid="+appid+"&";
	public static String CountUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
	public static String SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";
	public static String SecondUrl = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";
	public static boolean isfullscreen = true;
	public static String call_lua;
	public static int current_service = 1;
	public static String StartUrl = "http://192.168.204.70/apps/interface.php?m=apps&p=data";
	public static boolean is_toast_show = false;
	public static boolean is_close_huodong = false;
	public static Long need_time;
	public static int language_type=0;// 0:中文；1：泰语；2：印尼语
	public static boolean has_show_huodong = false;
	public static boolean is_need_qqshare_callback = false;
	public static String act_id;
	public static boolean is_act_id = false;
	
	/**
	 * 切换提示文字的语言
	 * 
	 * @param type
	 *            0:中文；1：泰语；2：印尼语
	 **/
	public static void CutLanguage(int type) {
		// Values other than 0, 1 and 2 leave every string unchanged, and hint_cut_url is never
		// switched.
		if (type == 0) {
			check_network = "网络连接出现异常，请检查网络再试！";
			network_bad_toast="您的网络状况不佳，加载时间过长...";
			close_webview_toast="再按一次退出活动中心";
			network_error_toast="获取网络数据异常，请稍后再试！";
			refresh_webview_toast="刷新成功";
			loading="加载中...";
			get_act_count_fail="获取活动数目失败...";
		} else if (type == 1) {
			check_network = "การเชื่อมต่อเน็ตผิดปกติ กรุณาตรวจสอบและลองใหม่อีกครั้งค่ะ!";
			network_bad_toast="เน็ตของคุณไม่ดีค่ะ เวลาในการโหลดนานเกินไป";
			close_webview_toast="กดอีกครั้งเพื่อออกจากศูนย์กิจกรรมค่ะ";
			network_error_toast="การรับข้อมูลเน็ตล้มเหลว โปรดลองใหม่อีกครั้งค่ะ!";
			refresh_webview_toast="รีเฟรชสำเร็จ";
			loading="กำลังโหลดอยู่...";
			get_act_count_fail="การโหลดกิจกรรมล้มเหลว...";
		} else if (type == 2) {
			check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			network_bad_toast="Koneksi gagal, harap periksa kembali koneksi kamu!";
			close_webview_toast="Tekan lagi untuk keluar dari Pengumuman Event";
			network_error_toast="Gagal menarik data, silakan coba lagi!";
			refresh_webview_toast="Refresh berhasil";
			loading="Loading...";
			get_act_count_fail="Gagal menarii data event...";
		}
	}

	/**
	 * 切换相应的服务器地址
	 * 
	 * @param service
	 *            1:测试服务器；0:正式服务器
	 **/
	public static void CutService(int service) {
		service_cut = service;
		// In the test branch every URL is rebuilt from the fixed hosts plus appid. The trailing
		// "&" lets callers append more query parameters directly.
		if (service == 1) {
			get_related = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="
					+ appid + "&";
			FirstUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=index&appid="
					+ appid + "&";
			CountUrl = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="
					+ appid + "&";
			SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="
					+ appid + "&";
			SecondUrl = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="
					+ appid + "&";
		} else if (service == 0) {
			// Example: with url "U" and appid "123", FirstUrl becomes
			// "U/?m=activities&p=index&appid=123&". SendPHPUrl and SecondUrl keep a fixed host and
			// only take appid.
			if (url != null) {
				get_related = ""+ url+ "/?m=activities&p=actrelated&appid="+ appid + "&";
				FirstUrl = "" + url+ "/?m=activities&p=index&appid="+ appid + "&";
				CountUrl = ""+ url+ "/?m=activities&p=actrelated&appid="+ appid + "&";
				SendPHPUrl = "http://sdk-service.example/interface.php?m=data&p=initdata&appid="+ appid + "&";
				SecondUrl = "http://sdk-service.example/interface.php?m=apps&p=data&appid="+ appid + "&";
			} else {
				// With no url, none of the URLs change. Instead a what=3 message carrying
				// hint_cut_url is posted, and handler shows it as a toast on its own looper.
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = hint_cut_url;
				handler.sendMessage(msg);
			}
		}
		has_get_related=false;
	}
	public static int standard_width = 1280;
	public static int standard_height = 720;
	public static int screen_width;
	public static int screen_height;
	public static float standard_textsize=12f;
	public static float default_textsize;
	public static int loading_dialog_bg=0;
	public static int loading_dialog_show=0;
	public static int loading_dialog_hint=0;
	public static int loading_button_bg=0;
	public static int loading_dialog_show_anim=2;
	public static boolean isCountRight = false;
	public static boolean isNetWorkRight=false;
	public static boolean is_show_loading_cancel=true;
	public static HashMap<String, Drawable> bitmap_hash=new HashMap<String, Drawable>();
	/*
	 * 判断网络连接是否已开
	 * 
	 * @param context
	 *            上下文
	 * @return true 已打开 false 未打开
	 */
	public static boolean checkNetWorkInfo(Context context) {
		// For these three appid values the system is never queried and the network is always
		// reported as available.
		if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
			return true;
		}else{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or a missing mobile or wifi entry also counts as connected.
		if (connectivityManager == null)
			return true;
		if ((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null) || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) == null))
			return true;
		NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Returns false only when both states are DISCONNECTED, DISCONNECTING or UNKNOWN. For
		// example, mobile DISCONNECTED with wifi CONNECTING still returns true.
		if (((mobileState == NetworkInfo.State.DISCONNECTED) || (mobileState == NetworkInfo.State.DISCONNECTING) || (mobileState == NetworkInfo.State.UNKNOWN)) && ((wifiState == NetworkInfo.State.DISCONNECTED) || (wifiState == NetworkInfo.State.DISCONNECTING) || (wifiState == NetworkInfo.State.UNKNOWN)))
			return false;
		return true;
		}
	}

	/**
	 * Returns "UNKNOWN" for the three listed appid values, when no manager is available, or when
	 * neither network is connected.
	 */
	public static String getNetWorkAccess(Context _context){
		
		String netWorkAccess = "UNKNOWN";
		if(!appid.equalsIgnoreCase("9802")&&!appid.equalsIgnoreCase("9006")&&!appid.equalsIgnoreCase("9007")){
			ConnectivityManager manager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileInfo = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		    NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();   //gprs mobile 
		    NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();  //wifi
		    
			// 检查G/3G的网络接入
			if(mobile == NetworkInfo.State.CONNECTED){
				netWorkAccess = "WLAN";
			}else if(wifi == NetworkInfo.State.CONNECTED){
				 netWorkAccess = "WIFI";
			}
		}
		return netWorkAccess;
	}

	
	/**
	 * 在主线程显示网络及活动检测的提示
	 */
	public static Handler handler = new Handler() {

		// handler is built with the no-argument constructor, so this runs on the looper of the
		// thread that first loaded the class. Code 1 shows network_error_toast as a long toast and
		// code 2 shows get_act_count_fail. Any other code shows no toast.
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				Toast.makeText(_context, network_error_toast, Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(_context, get_act_count_fail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// Requires a non-null msg.obj; CutService supplies hint_cut_url.
				Toast.makeText(_context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 用来检测网络请求是否有效
	 */
	public static void AutoNetWorkCheck(final LanveriaCallBack callback){

				
				// The flag is cleared before the request, so readers see false while the check
				// runs. The callback runs on this background thread, and each of the three exit
				// paths calls it exactly once.
				new Thread(){
					public void run(){
						isNetWorkRight = false;
						try {
							LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
							// The request URL is the plain concatenation huodongUrl + huodongAPI +
							// serialized data, with nothing inserted between the parts.
							HttpURLConnection first_conn = (HttpURLConnection) new URL(huodongUrl
									+ huodongAPI + lanveriaData.getSerializeUrl()).openConnection();
							System.out.println("第一个活动地址:"+huodongUrl + huodongAPI + lanveriaData.getSerializeUrl());
							first_conn.setRequestMethod("GET");
							// Only status 200 counts as success. Any other status leaves the flag
							// false and refreshes huodongUrl from SecondUrl's "index_url" plus
							// "&"; for example, "X?a=1" becomes "X?a=1&". The new URL is not
							// retried in this call.
							if ((first_conn.getResponseCode() == 200)) {
								isNetWorkRight = true;
							}else{
								HttpURLConnection conn = (HttpURLConnection) new URL(
										StaticParameter.SecondUrl).openConnection();
								conn.setRequestMethod("GET");
								if (conn.getResponseCode() == 200) {
									byte[] data = StaticParameter.convertIsToByteArray(conn
											.getInputStream());
									// Decoded with the platform default charset.
									String result = new String(data);
									JSONObject j = new JSONObject(result);
									if (j.has("index_url")) {
										StaticParameter.huodongUrl = ""
												+ j.getString("index_url") + "&";
									}
								}
							}
						} catch (Exception e) {
							// Any exception in the first attempt, whether URL, I/O or JSON,
							// triggers the same SecondUrl refresh. The callback still receives
							// false, and it is called even if the refresh itself fails.
							try{
							HttpURLConnection conn = (HttpURLConnection) new URL(
									StaticParameter.SecondUrl).openConnection();
							conn.setRequestMethod("GET");
							if (conn.getResponseCode() == 200) {
								byte[] data = StaticParameter.convertIsToByteArray(conn
										.getInputStream());
								String result = new String(data);
								JSONObject j = new JSONObject(result);
								if (j.has("index_url")) {
									StaticParameter.huodongUrl = ""
											+ j.getString("index_url") + "&";
								}
							}
							}catch(Exception e1){
								callback.execute(isNetWorkRight);
								return;
							}
							callback.execute(isNetWorkRight);
							return;
						}
						callback.execute(isNetWorkRight);
					}
					}.start();
	}
	/**
	 * Unlike AutoNetWorkCheck, there is no SecondUrl fallback. A non-200 status or any exception
	 * posts what=1, which toasts network_error_toast, and the callback is then always called once.
	 */
	public static void AutoNetWorkCheck2(final LanveriaCallBack callback){
		
		
		new Thread(){
			public void run(){
				isNetWorkRight = false;
				try {
					LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					HttpURLConnection syncconn = (HttpURLConnection) new URL(huodongUrl
							+ huodongAPI + lanveriaData.getSerializeUrl()).openConnection();
					System.out.println("第二个活动地址:"+huodongUrl
							+ huodongAPI + lanveriaData.getSerializeUrl());
					syncconn.setRequestMethod("GET");
					if ((syncconn.getResponseCode() == 200)) {
						isNetWorkRight = true;
					}else{
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
				callback.execute(isNetWorkRight);
			}
			}.start();
	}
	/**
	 * 用来检测活动数量更新请求是否有效
	 */
	public static void AutoHuodongCountCheck(final LanveriaCallBack callback){
		
		
		// Mirrors AutoNetWorkCheck but targets huodongCountUrl, sets isCountRight, and refreshes
		// from the "act_push" key.
		new Thread(){
			public void run(){
				isCountRight = false;
				try {
					LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					HttpURLConnection first_conn = (HttpURLConnection) new URL(huodongCountUrl
							+ huodongAPI + lanveriaData.getSerializeUrl()).openConnection();
					System.out.println("第一个数量地址:"+huodongCountUrl
							+ huodongAPI + lanveriaData.getSerializeUrl());
					first_conn.setRequestMethod("GET");
					// On a non-200 status, huodongCountUrl is replaced by "act_push" plus "&" when
					// SecondUrl answers 200 with that key. isCountRight stays false for this call.
					if ((first_conn.getResponseCode() == 200)) {
						isCountRight = true;
					}else{
						HttpURLConnection conn = (HttpURLConnection) new URL(
								StaticParameter.SecondUrl).openConnection();
						conn.setRequestMethod("GET");
						if (conn.getResponseCode() == 200) {
							byte[] data = StaticParameter.convertIsToByteArray(conn
									.getInputStream());
							String result = new String(data);
							JSONObject j = new JSONObject(result);
							if (j.has("act_push")) {
								StaticParameter.huodongCountUrl = ""
										+ j.getString("act_push") + "&";
							}
						}
					}
				} catch (Exception e) {
					// The exception path repeats the refresh. Both inner outcomes return right
					// after the callback, so the final call below runs only when no exception
					// occurred.
					try{
					HttpURLConnection conn = (HttpURLConnection) new URL(
							StaticParameter.SecondUrl).openConnection();
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() == 200) {
						byte[] data = StaticParameter.convertIsToByteArray(conn
								.getInputStream());
						String result = new String(data);
						JSONObject j = new JSONObject(result);
						if (j.has("act_push")) {
							StaticParameter.huodongCountUrl = ""
									+ j.getString("act_push") + "&";
						}
					}
					}catch(Exception e1){
						callback.execute(isCountRight);
						return;
					}

					callback.execute(isCountRight);
					return;
				}
				callback.execute(isCountRight);
			}
			}.start();
	}
	/**
	 * Count counterpart of AutoNetWorkCheck2. Failure posts what=2, which toasts
	 * get_act_count_fail, and the callback then runs once with isCountRight.
	 */
	public static void AutoHuodongCountCheck2(final LanveriaCallBack callback){
		new Thread(){
			public void run(){
				isCountRight = false;
				try {
					LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
					HttpURLConnection huodongListConn = (HttpURLConnection) new URL(huodongCountUrl
							+ huodongAPI + lanveriaData.getSerializeUrl()).openConnection();
					System.out.println("第二个数量地址:"+huodongCountUrl
							+ huodongAPI + lanveriaData.getSerializeUrl());
					huodongListConn.setRequestMethod("GET");
					if ((huodongListConn.getResponseCode() == 200)) {
						isCountRight = true;
					}else{
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);

				}
				callback.execute(isCountRight);
			}
			}.start();
	}
	/**
	 * Reads the whole stream into memory and closes it on normal completion. If an IOException
	 * occurs, the trace is printed and the bytes gathered so far are returned.
	 */
	public static byte[] convertIsToByteArray(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int i = -1;
		byte[] b = new byte[1024];
		try {
			// read may fill fewer than 1024 bytes, so only the first i bytes of the buffer are
			// written. -1 marks the end of the stream.
			while ((i = is.read(b)) != -1) {
				baos.write(b, 0, i);
			}
			is.close();
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
}
