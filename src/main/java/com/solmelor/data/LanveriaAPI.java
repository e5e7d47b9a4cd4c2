/*
 * Configures and launches web-based activity popups for a game. The host app fills the nested
 * LanveriaData with identity fields and calls InitAllUrl to fetch the service URLs. It then calls
 * finish, which checks the fields, builds the query strings and starts background fetches of a
 * pushed related page and of the activity count. After that, display, displayAct, SingleDisplay
 * and related post messages to a Handler that asks PopupwindowManager to show one of the windows
 * with ids 11 to 14, and dismiss closes whichever one the StaticParameter flags mark as shown.
 * Nearly all state is static, in StaticParameter and in LanveriaData, so every LanveriaData
 * instance reads and writes the same values. Network work runs on plain threads, and results
 * return through LanveriaCallBack or through a reflective call to a class and method named in
 * StaticParameter.
 */
package com.solmelor.data;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.CloseCallBack;
import com.solmelor.base.JSONHelper;
import com.solmelor.base.PushCallBack;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * lanveria游戏大厅中的数据信息
 * 
 *
 */
public class LanveriaAPI {
	/**LanveriaAPI的单例*/
	private static LanveriaAPI instance = null;
	/**上下文*/
	Context _context;
	/**传入uid*/
	String type = "0";
	/**传入mid*/
	String mid = "";
	/**用于刷新界面*/
	int refresh = 0;
	/**lanveria API控制类*/
	private LanveriaData lanveria_data = null;
	
	/**活动换量用哈希表*/
	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;
	/**
	 * 获得LanveriaAPI单例的构造函数
	 * @param context 上下文
	 */
	private LanveriaAPI(Context context){
		// Keeps the context both here and in StaticParameter, which the popup, network and
		// URL-building code read instead of this field.
		_context = context;
		StaticParameter._context = context;
	}
	/**
	 * 获得LanveriaAPI的单例
	 * @param context  上下文
	 * @return LanveriaAPIde单例
	 */
	public static LanveriaAPI getInstance(Context context){
		// Screen size is recorded only on a call that finds no instance, so later calls never
		// refresh StaticParameter.screen_width or screen_height. The handler casts the context to
		// Activity when it shows windows, so the context passed here should be an Activity; a
		// later non-Activity context is ignored by the else branch.
		if (null == instance) {
            // Double-checked locking: the second null test stops two threads that both passed the
            // first test from each creating an instance.
            synchronized (LanveriaAPI.class) {
                if (null == instance) {
                	instance = new LanveriaAPI(context);
                	StaticParameter._context = context;
                }
            }
            
            // Reads sizes through StaticParameter._context, the context stored most recently in
            // the block above.
            WindowManager windowManager =  (WindowManager) StaticParameter._context.getSystemService(Context.WINDOW_SERVICE);   
            int screen_width = windowManager.getDefaultDisplay().getWidth();
            int screen_height = windowManager.getDefaultDisplay().getHeight();
            StaticParameter.screen_width = screen_width;
            StaticParameter.screen_height = screen_height;
            DisplayMetrics dm = new DisplayMetrics();   
            windowManager.getDefaultDisplay().getMetrics(dm);
            System.out.println("屏幕的宽是"+screen_width+",屏幕的高是"+screen_height+"屏幕的dpi密度是"+dm.densityDpi);
        } else if (context instanceof Activity) {
            // a new activity, after a rotation say, takes the place of the one the centre was set up with
            instance._context = context;
            StaticParameter._context = context;
        }
        return instance;
	}
	
	/**
	 * Applies the stored language_type; finish calls this after building the URLs, and
	 * LanveriaData.set_language does the same step when the language is changed.
	 */
	public static void init_language(){
		StaticParameter.CutLanguage(StaticParameter.language_type);
	}
	
	/**促销信息控制类*/
	private Handler handler=new Handler(){
		// The Handler is built with the no-argument constructor, so messages are handled on the
		// Looper of the thread that created the LanveriaAPI. Each message makes a new LanveriaData
		// only to read mid, which is static and so holds whatever setMid stored last.
		public void handleMessage(Message msg) {
			LanveriaData lanveria_datas=new LanveriaData(_context);
			mid = lanveria_datas.getMid();
			switch (msg.what) {
			case 1:
				// Repeats the network check done before posting; when it fails, a toast is shown
				// and no window opens.
				if(!StaticParameter.checkNetWorkInfo(_context)){
					Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
				}else{
					StaticParameter.isfullscreen = true;
					// Full-screen window 11 loads huodongAPI, which display or displayAct stored
					// just before posting, so it reflects the fields at that moment.
					PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 11, StaticParameter.huodongAPI, mid, 0, _huodong_hashmap);
				}
				break;
			case 2:
				StaticParameter.isfullscreen = false;
				// Window 12 gets a newapi string built now and the resource id that related placed
				// in arg1.
				PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 12, lanveria_datas.getAPIUrl(), mid, msg.arg1, _huodong_hashmap);
				break;
			case 3:
				// arg1 comes from SingleDisplay: is_quickpay false gives 1 and window 13, not full
				// screen; is_quickpay true gives 0 and full-screen window 14. msg.obj carries the
				// related URL as a string.
				if(msg.arg1==1){
					StaticParameter.isfullscreen = false;
					PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 13, String.valueOf(msg.obj), mid, 0, _huodong_hashmap);
				}else{
					StaticParameter.isfullscreen = true;
					PopupwindowManager.getInstance().showPopupWindow((Activity)_context, 14, String.valueOf(msg.obj), mid, 0, _huodong_hashmap);
				}
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取被关闭的回调
	 * @param close 要被调用的方法
	 */
	public void getCloseCallBack(CloseCallBack close) {  
		// Replaces any earlier close listener; only one is kept in StaticParameter at a time.
		StaticParameter.close =  close;
    } 
	
	/**
	 * 获取被关闭的回调
	 * @param single_close 要被调用的方法
	 */
	public void getRelatedCloseCallBack(CloseCallBack single_close) {  
		// Same as getCloseCallBack but for the single_close slot, also kept as one listener.
		StaticParameter.single_close =  single_close;
    } 
	
	/** 关闭当前活动*/
	public void dismiss(int close_type) {
		
		// Nothing is closed unless has_show_huodong is set. The flags are tested in a fixed order,
		// so if several are true the first one wins, and when none of the three is set window 12
		// is assumed. Each id matches the one the handler used to open that window type, and a
		// window the manager no longer holds is skipped.
		if(StaticParameter.has_show_huodong){
			if(StaticParameter.isHuodongWindow){
				HuodongPopuWindow huodongPopuWindow = (HuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(11);
				if(huodongPopuWindow!=null){
					huodongPopuWindow.close(close_type);
				}
			}else if(StaticParameter.isLeftHuodongWindow){
				LeftHuodongPopuWindow leftHuodongPopuWindow = (LeftHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(14);
				if(leftHuodongPopuWindow!=null){
					leftHuodongPopuWindow.close(close_type);
				}
			}else if(StaticParameter.isLeftRelatedHuodongWindow){
				LeftRelatedHuodongPopuWindow leftRelatedHuodongPopuWindow = (LeftRelatedHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(13);
				if(leftRelatedHuodongPopuWindow!=null){
					leftRelatedHuodongPopuWindow.close(close_type);
				}
			}else{
				SubHuodongPopuWindow subHuodongPopuWindow = (SubHuodongPopuWindow) PopupwindowManager.getInstance().getPopupWindow(12);
				if(subHuodongPopuWindow!=null){
					subHuodongPopuWindow.close(close_type);
				}
			}
		}
	}
	
	/**
	 * need_time is stamped before the network check, so it records the request even when no
	 * message is posted.
	 */
	public void SingleDisplay(String relatedurl,boolean is_quickpay) {
		StaticParameter.CutService(StaticParameter.service_cut);
		StaticParameter.need_time = System.currentTimeMillis();
		if(StaticParameter.checkNetWorkInfo(_context)){
			Message message = new Message();
			message.what = 3;
			message.obj=relatedurl;
			message.arg1 = is_quickpay?0:1;
			handler.sendMessage(message);
		}else{
			Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
		}
	}
	
	/**展示游戏活动*/
	public void display() {
		// Clears act_id and is_act_id that an earlier displayAct may have set, so an old id does
		// not carry into this request.
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = null;
		StaticParameter.is_act_id = false;
		if(!StaticParameter.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
		}else{
			StaticParameter.CutService(StaticParameter.service_cut);
			// While isShowHuodong is true, further calls do nothing; it is set before posting so a
			// quick second call cannot queue a second window.
			if(!StaticParameter.isShowHuodong){
				StaticParameter.isShowHuodong = true;
				LanveriaData lanveria_datas=new LanveriaData(_context);
				// URLs are copied into StaticParameter here, not when the message runs, so window
				// 11 uses the values current at this call.
				StaticParameter.huodongUrl = lanveria_datas.getHuodongUrl();
				StaticParameter.huodongAPI = lanveria_datas.getAPIUrl();
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 带参数展示游戏活动
	 * @param act_id_s 活动ID参数
	 */
	public void displayAct(String act_id_s) {
		// Same flow as display, except that act_id is kept for the window and CutService runs
		// before the network check, so it runs even when offline.
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = act_id_s;
		StaticParameter.is_act_id = true;
		
		StaticParameter.CutService(StaticParameter.service_cut);
		if(!StaticParameter.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
		}else{
			if(!StaticParameter.isShowHuodong){
				StaticParameter.isShowHuodong = true;
				LanveriaData lanveria_datas=new LanveriaData(_context);
				StaticParameter.huodongUrl = lanveria_datas.getHuodongUrl();
				StaticParameter.huodongAPI = lanveria_datas.getAPIUrl();
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 关于各种页面带入的参数方法
	 *
	 */
	public static class LanveriaData {
		/**
		 * Holds the identity fields set by the host app. All of them are static, so the instance
		 * from getLanveriaData, the ones made in the handler and the ones made on worker threads
		 * all share the same values; only _context is per instance and is used to read network
		 * state.
		 */
		Context _context;
		/**传入appid*/
		private static String appid;
		/**传入api*/
		private static String api;
		/**传入mid*/
		private static String mid;
		/**传入version*/
		private static String version;
		/**传入sitemid*/
		private static String sitemid;
		/**传入communityid*/
		private static String channeID;
		/**传入url*/
		private static String url;
		/**传入usertype*/
		private static String usertype;
		/**加密字符串*/
		private static String secret_key ;
		/**传入设备ID*/
		private static String deviceno;
		/**post嵌套地址*/
		private static String token = "";
		/**
		 * 构造函数
		 * @param context 上下文
		 */
		LanveriaData(Context context){
			_context = context;
		}
		/**
		 * 获取appid
		 * @return appid
		 */
		private String getAppid() {
			return appid;
		}
		/**
		 * 获取api
		 * @return api
		 */
		private String getApi() {
			return api;
		}
		/**
		 * 获取mid
		 * @return mid
		 */
		private String getMid() {
			return mid;
		}
		/**
		 * 获取version
		 * @return version
		 */
		private String getVersion() {
			return version;
		}
		/**
		 * 获取sitemid
		 * @return sitemid
		 */
		private String getSitemid() {
			return sitemid;
		}
		/**
		 * 获取communityid
		 * @return communityid
		 */
		private String getChanneID() {
			return channeID;
		}
		/**
		 * 获取url
		 * @return url
		 */
		private String getUrl() {
			return url;
		}
		/**
		 * 获取usertype
		 * @return usertype
		 */
		private String getUsertype() {
			return usertype;
		}
		/**
		 * 获取secret_key
		 * @return secret_key
		 */
		private String getSecret_key() {
			return secret_key;
		}
		/**
		 * 获取deviceno
		 * @return deviceno
		 */
		private String getDeviceno() {
			return deviceno;
		}
		/**
		 * 设置api
		 * @param apis api
		 */
		public void setApi(String apis) {
			api = apis;
		}
		/**
		 * 设置appid
		 * @param apps appid
		 */
		public void setAppid(String apps) {
			// Writes both this class's appid, which finish tests, and StaticParameter.appid, which
			// getMd5 and the URL requests use; set_huodong_appid later changes only the second.
			appid = apps;
			StaticParameter.appid = apps;
		}
		/**
		 * 设置channeid
		 * @param channeIDs channeid
		 */
		public void setChanneID(String channeIDs) {
			channeID = channeIDs;
		}
		/**
		 * 设置deviceno
		 * @param devicenos deviceno
		 */
		public void setDeviceno(String devicenos) {
			deviceno = devicenos;
		}
		/**
		 * 设置mid
		 * @param mids mid
		 */
		public void setMid(String mids) {
			mid = mids;
		}
		/**
		 * 设置secret_key
		 * @param secret_keys secret_key
		 */
		public void setSecret_key(String secret_keys) {
			secret_key = secret_keys;
			// finish tests the field here, while getSerializeUrl signs with
			// StaticParameter.secret_key, which set_huodong_secret_key can replace on its own.
			StaticParameter.secret_key = secret_keys;
		}
		/**
		 * 设置sitemid
		 * @param sitemids sitemid
		 */
		public void setSitemid(String sitemids) {
			sitemid = sitemids;
		}
		/**
		 * 设置url
		 * @param urls url
		 */
		public void setUrl(String urls) {
			url = urls;
			// The request builders in this class never read url; finish only checks it for null.
			StaticParameter.url = urls;
		}
		/**
		 * 设置usertype
		 * @param usertypes usertype
		 */
		public void setUsertype(String usertypes) {
			usertype = usertypes;
		}
		/**
		 * 设置version
		 * @param versions version
		 */
		public void setVersion(String versions) {
			version = versions;
		}
		/**
		 * 设置哈希表
		 * @param hashmap 哈希表
		 */
		public void setHashMap(HashMap<String, String> hashmap) {
			// A null map leaves the previous token unchanged; any other map, even an empty one,
			// replaces it. Each entry becomes a quoted pair ending in a comma, ready to be spliced
			// into the brace-wrapped strings below, in HashMap iteration order. Example: {"lv":"1
			// 0"} becomes "lv":"10", with a trailing comma, because every space is removed after
			// the loop, including spaces inside values.
			if(hashmap!=null){
				Iterator iter = hashmap.entrySet().iterator();
				token = "";
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					token += "\""+key+"\":\""+val+"\",";
				}
				token = token.replaceAll(" ","");
			}
		}
		/**
		 * 获得活动地址
		 * 
		 * @return url
		 */
		public String getHuodongUrl() {
			// FirstUrl is set by InitAllUrl from index_url plus a trailing &, so calling this
			// before that request succeeds returns the starting value in StaticParameter.
			return StaticParameter.FirstUrl;
		}
		/**
		 * 设置语言
		 * @param languageType 语言类型
		 */
		public void set_language(int languageType){
			StaticParameter.language_type = languageType;
			StaticParameter.CutLanguage(StaticParameter.language_type);
		}
		/**
		 * 生成签名参数
		 * @return 签名参数
		 */
		public String getSerializeUrl(){
			// The signature is JSONHelper.md5 of getMd5's query text with
			// StaticParameter.secret_key appended to it. If the package version cannot be read,
			// sdkversion is sent empty instead of the request failing.
			String sign = JSONHelper.md5(getMd5() + StaticParameter.secret_key);
			Log.i("MD5",sign);
			String versionName = "";
			try {
				versionName = StaticParameter._context.getPackageManager().getPackageInfo(StaticParameter._context.getPackageName(), 0).versionName;
			} catch (Exception e) {}
			return "&identify="+sign+"&sdkversion="+versionName;
		}
		
		/**
		 * 设置toast显示
		 * @param show_toast 是否显示toast
		 */
		public void set_debug_toast_show(boolean show_toast){
			StaticParameter.is_toast_show = show_toast;
		}
		/**
		 * 初始化所有地址
		 * 
		 * @param back 初始化地址服务器的回调
		 */
		public void InitAllUrl(final LanveriaCallBack back){
			// Runs on a new thread, so back.execute runs on that thread and not the UI thread, and
			// a caller that touches views must switch threads itself. It reports true only after
			// all five URLs are read. A non-200 status, an unparsable body or a missing key gives
			// false, and any URLs assigned before the failure stay set.
			new Thread(){
				public void run() {
					try {
						URL url = new URL(new StringBuilder(StaticParameter.StartUrl).append("&appid=").append(StaticParameter.appid).append("&service=")
								.append(StaticParameter.service_cut).toString());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						if(urlConnection.getResponseCode() == 200){
							InputStream in = urlConnection.getInputStream();
							byte[] data = convertIsToByteArray(in);
							// Decoded with the platform default charset.
							String jsonstring = new String(data);
							JSONObject jsonobject = new JSONObject(jsonstring);
							
							// Each URL gets a trailing & so later code can append newapi= or
							// param= text directly. get_related and CountUrl both come from
							// act_push, so the push request and the count query share one base
							// address.
							StaticParameter.get_related = jsonobject.getString("act_push")+"&";
							StaticParameter.FirstUrl = jsonobject.getString("index_url")+"&";
							StaticParameter.CountUrl =  jsonobject.getString("act_push")+"&";
							StaticParameter.SendPHPUrl = jsonobject.getString("sendphp_url")+"&";
							StaticParameter.SecondUrl = jsonobject.getString("second_url")+"&";
							
							back.execute(true);
						}else{
							back.execute(false);
						}
					} catch (Exception e) {
						Log.e("活动数据初始化", "获取活动数据初始化失败");
						back.execute(false);
					} 
				};
				}.start();
		}
		
		/**
		 * 开启完成
		 * 
		 * @throws Exception 异常：必填参数未设置
		 */
		public void finish() throws Exception {
			// Required fields are tested in this order, and the first null one is named in the
			// exception; nothing below runs unless all ten are set. Empty strings pass.
			if (appid == null) {
				throw new Exception("appid不能为空");
			} else if (secret_key == null) {
				throw new Exception("secret_key不能为空");
			} else if (url == null) {
				throw new Exception("url正式地址不能为空");
			} else if (mid == null) {
				throw new Exception("mid不能为空");
			} else if (api == null) {
				throw new Exception("api不能为空");
			} else if (version == null) {
				throw new Exception("version不能为空");
			} else if (sitemid == null) {
				throw new Exception("sitemid不能为空");
			} else if (channeID == null) {
				throw new Exception("channeID不能为空");
			} else if (usertype == null) {
				throw new Exception("usertype不能为空");
			} else if (deviceno == null) {
				throw new Exception("deviceno不能为空");
			}else {
				// Needs InitAllUrl to have succeeded first: getSecondUrl appends to SecondUrl and
				// the push request is addressed by get_related, and InitAllUrl fills both. Each
				// call to finish appends another param= block to SecondUrl.
				StaticParameter.CutService(StaticParameter.service_cut);
				getSecondUrl();
				init_language();
				
				// has_get_related limits the push request to one success per process; a failed
				// request leaves it false, so a later finish tries again. This thread and
				// getHuodongCount below start together, and neither waits for the other.
				if(!StaticParameter.has_get_related ){
					new Thread() {
						public void run() {
							try {
								URL url = new URL(StaticParameter.get_related+getAPIUrl()+getSerializeUrl());
								HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
								urlConnection.setRequestMethod("GET");
								Log.i("强推地址：",StaticParameter.get_related+getAPIUrl()+getSerializeUrl());
								
								if (urlConnection.getResponseCode() == 200) {
									// Set as soon as the status is 200 and before parsing, so a
									// body that fails to parse still counts as fetched.
									StaticParameter.has_get_related = true;
									InputStream in = urlConnection.getInputStream();
									byte[] data = convertIsToByteArray(in);
									String jsonstring = new String(data);
									JSONObject jsonObject = new JSONObject(jsonstring);
									
									try {
										// act_push is skipped when it is empty or when
										// StaticParameter.appid equals the literal here, ignoring
										// case. getJSONObject throws when the value is not an
										// object, and the surrounding catch logs it.
										if(jsonObject.get("act_push").toString().length()>0 && !"9300".equalsIgnoreCase(StaticParameter.appid)){
											JSONObject act_push = jsonObject.getJSONObject("act_push");
											Log.i("强推数据", act_push.toString());
											if(act_push.has("url")){
												String related_url = act_push.getString("url");
												// related() needs related_url to be non-null. The
												// appid and a trailing & are added so more query
												// text can follow.
												StaticParameter.related_url =  related_url+"&appid="+StaticParameter.appid+"&";
											}
											if(act_push.has("act_image")){
												// The image URL is wrapped as
												// {"target":"act_image","src":...} and passed to the
												// method named by call_lua_method on a new instance
												// of the call_lua class, with current_calllua_type
												// as the first string. The class must have an
												// accessible no-argument constructor.
												JSONObject images = new JSONObject("{\"target\":\"act_image\",\"src\":\""+act_push.getString("act_image")+"\"}");
												try {
													String current_lua_type = StaticParameter.current_calllua_type;
													Class<?> c = Class.forName(StaticParameter.call_lua);
													c.getMethod(StaticParameter.call_lua_method,String.class,String.class).invoke(c.newInstance(),current_lua_type,images.toString());
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
										}
									} catch (Exception e) {
										Log.i("act_push强推异常日志","");
										e.printStackTrace();
									}
									try {
										// act_cmpush is handled after act_push, so when both carry
										// a url its related_url replaces the one set above. Here
										// the whole object is sent to the reflective call, and no
										// appid exclusion applies.
										if(jsonObject.get("act_cmpush").toString().length()>0){
											JSONObject act_push = jsonObject.getJSONObject("act_cmpush");
											Log.i("四川麻将强推", act_push.toString());
											if(act_push.has("url")){
												String related_url = act_push.getString("url");
												StaticParameter.related_url =  related_url+"&appid="+StaticParameter.appid+"&";
											}
											try {
												String current_lua_type = StaticParameter.current_calllua_type;
												Class<?> c = Class.forName(StaticParameter.call_lua);
												c.getMethod(StaticParameter.call_lua_method,String.class,String.class).invoke(c.newInstance(),current_lua_type,act_push.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} catch (Exception e) {
										Log.i("act_cmpush强推异常日志","");
										e.printStackTrace();
									}
								}
							} catch (Exception e1) {
								Log.i("强推异常日志","");
								e1.printStackTrace();
							}
						};
					}.start();
				}
				
				// Runs on the caller's thread right after the push thread starts.
				getHuodongCount();
			}
		}
		
		/**
		 * Builds the text that getSerializeUrl signs. Unset fields become the word null through
		 * string concatenation, usertype goes out under the key sid, and appid is taken from
		 * StaticParameter rather than from this class's field.
		 */
		public String getMd5(){
			String md5 = "";
			md5 += "appid=" + StaticParameter.appid;
			md5 += "&mid=" + mid;
			md5 += "&api=" + api;
			md5 += "&version=" + version;
			md5 += "&sitemid=" + sitemid;
			md5 += "&sid=" + usertype;
			md5 += "&deviceno=" + deviceno;
			return md5;
		}
		
		/**
		 * Fire-and-forget: the response code is only logged and the body is never read.
		 * getResponseCode is the call that actually sends the request.
		 */
		private void SendPHPMessage(){
			new Thread(){
				public void run() {
					try {
						LanveriaData lanveria_datas = new LanveriaData(_context);
						URL url = new URL(lanveria_datas.getPHPUrl()+lanveria_datas.getSendPHPUrl());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						int responseCode = urlConnection.getResponseCode();
						Log.i("Send PHP",lanveria_datas.getPHPUrl()+lanveria_datas.getSendPHPUrl());
						if (responseCode == 200) {
							Log.i("Send PHP","与PHP数据交互成功");
						}
						urlConnection.disconnect();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				};
			}.start();	
		};
		
		/**
		 * Reads in 1024-byte chunks until read returns -1. On an IOException, the bytes read so
		 * far are returned instead of an error.
		 */
		final byte[] convertIsToByteArray(InputStream  inputStream) {
	        ByteArrayOutputStream bout = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = 0;
	        try {
	            while ((len = inputStream.read(buffer)) != -1) {
	                bout.write(buffer, 0, len);
	            }
	            inputStream.close();
	            bout.flush();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        return bout.toByteArray();
	    }
		
		/**
		 * 获取web参数拼接，追加到StaticParameter.SecondUrl
		 */
		private void getSecondUrl(){
			
			// Uses the same construction as getAPIUrl, but under param=, and the result is
			// appended to SecondUrl instead of returned.
			String secondUrl = "";
			secondUrl += "param={";
			if(mid!=null){
				secondUrl += "\"mid\":\"";
			    secondUrl += mid;
			    secondUrl +="\",";
			}
			if(api!=null){
			    secondUrl += "\"api\":\"";
			    secondUrl += api;
			    secondUrl +="\",";
			}
			if(version!=null){
			    secondUrl += "\"version\":\"";
			    secondUrl += version;
			    secondUrl +="\",";
			}
			if(sitemid!=null){
			    secondUrl += "\"sitemid\":\"";
			    secondUrl += sitemid;
			    secondUrl +="\",";
			}
			if(channeID!=null){
			    secondUrl += "\"appid\":\"";
			    secondUrl += channeID;
			    secondUrl +="\",";
			}
			if(usertype!=null){
			    secondUrl += "\"sid\":\"";
			    secondUrl += usertype;
			    secondUrl +="\",";
			}
			if(deviceno!=null){
			    secondUrl += "\"deviceno\":\"";
			    secondUrl += deviceno;
			    secondUrl +="\",";
			}
			if(token!=null){
				secondUrl += token;
			}
			secondUrl +="\"networkstate\":\""+StaticParameter.getNetWorkAccess(_context)+"\",";
			secondUrl +="\"osversion\":\""+Build.VERSION.RELEASE+"\",";
			
			// Drops the comma after osversion. networkstate and osversion are always added, so the
			// last character is that comma even when every field is null.
			secondUrl = secondUrl.substring(0, secondUrl.length()-1);
			secondUrl +="}";
			StaticParameter.SecondUrl += secondUrl;
		}
		
		/**
		 * 实时获取服务端查询结果
		 */
		private void getHuodongCount(){
			// Stores the count URL and the newapi string for HuodongCount to read, sends the PHP
			// report, then passes this instance to StaticParameter.AutoHuodongCountCheck inside an
			// AutoHuodongCountCallBack.
			LanveriaData lanveria_datas = new LanveriaData(_context);
			StaticParameter.huodongCountUrl = lanveria_datas.getHuodongCountUrl();
			StaticParameter.huodongAPI = lanveria_datas.getAPIUrl();
			SendPHPMessage();
			StaticParameter.AutoHuodongCountCheck(new AutoHuodongCountCallBack(this));
		}
		/**
		 * 获取拼好的url
		 * @return 返回拼装后的地址
		 */
		public String getAPIUrl(){
			// Builds newapi={...} from one quoted pair per non-null field, then the token pairs
			// from setHashMap, then networkstate and osversion. channeID goes out as appid and
			// usertype as sid. Example: with mid 5 and api 2 set, the other fields null and token
			// empty, the result is newapi={"mid":"5","api":"2", followed by the networkstate and
			// osversion pairs and a closing brace.
			String apiUrl = "";
			apiUrl += "newapi={";
			if(mid!=null){
				apiUrl += "\"mid\":\"";
				apiUrl += mid;
				apiUrl +="\",";
			}
			if(api!=null){
				apiUrl += "\"api\":\"";
				apiUrl += api;
				apiUrl +="\",";
			}
			if(version!=null){
				apiUrl += "\"version\":\"";
				apiUrl += version;
				apiUrl +="\",";
			}
			if(sitemid!=null){
				apiUrl += "\"sitemid\":\"";
				apiUrl += sitemid;
				apiUrl +="\",";
			}
			if(channeID!=null){
				apiUrl += "\"appid\":\"";
				apiUrl += channeID;
				apiUrl +="\",";
			}
			if(usertype!=null){
				apiUrl += "\"sid\":\"";
				apiUrl += usertype;
				apiUrl +="\",";
			}
			if(deviceno!=null){
				apiUrl += "\"deviceno\":\"";
				apiUrl += deviceno;
				apiUrl +="\",";
			}
			if(token!=null){
				apiUrl += token;
			}
			
			apiUrl +="\"networkstate\":\""+StaticParameter.getNetWorkAccess(_context)+"\",";
			apiUrl +="\"osversion\":\""+Build.VERSION.RELEASE+"\",";
			
			apiUrl = apiUrl.substring(0, apiUrl.length()-1);
			apiUrl +="}";
			
			return apiUrl;
		}
		/**
		 * 查询数量地址
		 * @return 返回拼装后的地址
		 */
		private String getHuodongCountUrl(){
			return StaticParameter.CountUrl;
		}
		/**
		 * 获取发送php地址
		 * @return 发送php地址
		 */
		final String getPHPUrl(){
			return StaticParameter.SendPHPUrl;
		}
		/**
		 * 拼接发送php地址
		 * @return 返回拼装后的地址
		 */
		final String getSendPHPUrl(){
			
			// Same layout as getAPIUrl under param=, except that api is sent under the key client.
			String sendPHPUrl = "";
			sendPHPUrl += "param={";
			if(mid!=null){
				sendPHPUrl += "\"mid\":\"";
				sendPHPUrl += mid;
				sendPHPUrl +="\",";
			}
			if(api!=null){
				sendPHPUrl += "\"client\":\"";
				sendPHPUrl += api;
				sendPHPUrl +="\",";
			}
			if(version!=null){
				sendPHPUrl += "\"version\":\"";
				sendPHPUrl += version;
				sendPHPUrl +="\",";
			}
			if(sitemid!=null){
				sendPHPUrl += "\"sitemid\":\"";
				sendPHPUrl += sitemid;
				sendPHPUrl +="\",";
			}
			if(channeID!=null){
				sendPHPUrl += "\"appid\":\"";
				sendPHPUrl += channeID;
				sendPHPUrl +="\",";
			}
			if(usertype!=null){
				sendPHPUrl += "\"sid\":\"";
				sendPHPUrl += usertype;
				sendPHPUrl +="\",";
			}
			if(deviceno!=null){
				sendPHPUrl += "\"deviceno\":\"";
				sendPHPUrl += deviceno;
				sendPHPUrl +="\",";
			}
			if(token!=null){
				sendPHPUrl += token;
			}
			sendPHPUrl +="\"networkstate\":\""+StaticParameter.getNetWorkAccess(_context)+"\",";
			sendPHPUrl += "\"osversion\":\""+Build.VERSION.RELEASE+"\",";
			sendPHPUrl = sendPHPUrl.substring(0, sendPHPUrl.length()-1);	
			sendPHPUrl +="}";
			
			return sendPHPUrl;
		}
		/**
		 * 将活动数量发送给lua
		 * @param count 活动数量
		 */
		final void SendLua(int count){
			// Sends {"target":"activityNumber","count":n} through the same reflective class and
			// method as the push results. If call_lua or call_lua_method is unset or the lookup
			// fails, the exception is printed and nothing is sent.
			try {
				JSONStringer jsonstringer = new JSONStringer();
				jsonstringer.object().key("target").value("activityNumber").key("count").value(count).endObject();
				
				String current_lua_type = StaticParameter.current_calllua_type;
				Class<?> c = Class.forName(StaticParameter.call_lua);
				c.getMethod(StaticParameter.call_lua_method,String.class,String.class).invoke(c.newInstance(),current_lua_type,jsonstringer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 查询服务器上的活动数量
		 */
		final void HuodongCount(){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Reads huodongCountUrl and huodongAPI, which getHuodongCount stores, so
						// the address is complete only after finish. A non-200 reply or a missing
						// act_num sends nothing.
						URL url = new URL(new StringBuilder(StaticParameter.huodongCountUrl).append(StaticParameter.huodongAPI)
								.append(getSerializeUrl()).toString());
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setRequestMethod("GET");
						if(urlConnection.getResponseCode() == 200){
							InputStream in = urlConnection.getInputStream();
							byte[] data = convertIsToByteArray(in);
							String jsonstring = new String(data);
							JSONObject jsonobject = new JSONObject(jsonstring);
							int actCount = jsonobject.getInt("act_num");
							Log.i("活动数量", String.valueOf(actCount));
							SendLua(actCount);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			}).start();
		}
		
		public void getPushActivity(final PushCallBack back){
			// Starts a PushActivityThread with this instance and the callback; that class decides
			// what is fetched and on which thread the callback runs.
			new PushActivityThread(this, back).start();
		}
		
		public void cut_service(int service_cut_type){
			StaticParameter.CutService(service_cut_type);
		}
		
		/**
		 * 设置游戏内第三方登录所需要的appid
		 * @param appid 第三方登录所需的appid
		 */
		public void set_huodong_appid(String appid){
			// Overrides only StaticParameter.appid, which getMd5, InitAllUrl and the push URL use;
			// the appid field that finish tests is left untouched.
			StaticParameter.appid = appid;
		}
		/**
		 * 设置游戏内小游戏推送的支付调起lua回调地址
		 * @param luaType 支付调起lua回调地址
		 */
		public void set_current_lua_type(String luaType){
			// This value is the first argument of every reflective call made from this class.
			StaticParameter.current_calllua_type = luaType;
		}
		
		/**
		 * 设置游戏内第三方登录所需要的secret_key
		 * @param secretKey 第三方登录所需的secret_key
		 */
		public void set_huodong_secret_key(String secretKey){
			// Replaces the key that getSerializeUrl signs with, without changing the field that
			// finish checks.
			StaticParameter.secret_key = secretKey;
		}
		
		/**
		 * 初始化微信支付相关参数
		 * @param WX_APP_ID 微信申请的APP_ID
		 */
		public void set_wx_app_id(String WX_APP_ID){
			StaticParameter.WX_APP_ID = WX_APP_ID;
		}
		
		/**
		 * 初始化支付宝支付相关参数
		 * @param partner 支付宝商户ID
		 * @param seller_id 支付宝收款帐号
		 */
		public void set_alipay_info(String partner,String seller_id){
			// Stored as one query fragment, partner=...&seller_id=..., not as two values.
			StaticParameter.ALIPAY_INFO = "partner="+partner+"&seller_id="+seller_id;
		}
		
		/**
		 * 初始化联动支付所需参数
		 * @param PRO_ID 联动申请的产品ID
		 */
		public void set_product_id(String PRO_ID){
			StaticParameter.PRO_ID = PRO_ID;
		}
		
		/**
		 * 初始化用户ip地址
		 * @param USER_IP 用户ip地址
		 */
		public void set_user_ip(String USER_IP){
			StaticParameter.USER_IP = USER_IP;
		}
		/**
		 * 初始化微博分享所需appid
		 * @param WB_APP_ID
		 */
		public void set_wb_app_id(String WB_APP_ID){
			StaticParameter.WB_APP_ID = WB_APP_ID;	
		}
		/**
		 * 初始化QQ分享所需appid
		 * @param QQ_API_ID
		 */
		public void set_qq_app_id(String QQ_API_ID){
			StaticParameter.QQ_API_ID = QQ_API_ID;
		}
		/**
		 * QQ分享时候是否需要回调
		 * @param is_qqshare_callback
		 */
		public void set_qqshare_callback(boolean is_qqshare_callback){
			StaticParameter.is_need_qqshare_callback = is_qqshare_callback;
		}
		
		/**
		 * 设置点击跳转的lua方法
		 * @param method 点击跳转lua方法值
		 */
		public void set_lua_method(String method){
			// call_lua_method must name a method taking two Strings, because every reflective call
			// looks it up with that signature.
			StaticParameter.call_lua_method = method;
		}
		/**
		 * 设置要跳转的lua类
		 * @param luaClass 要跳转的lua类
		 */
		public void set_lua_class(String luaClass){
			// Passed to Class.forName, so it must be a fully qualified class name that the app's
			// class loader can find.
			StaticParameter.call_lua = luaClass;
		}
	}
	
	/**
	 * 显示关联搜索效果
	 * @param resource 传入触发selector文件
	 */
	public void related(int resource) {
		
		// CutService always runs, but a message is posted only after the push response in finish
		// has set related_url; otherwise the call ends quietly with no toast. resource reaches
		// window 12 through arg1.
		StaticParameter.CutService(StaticParameter.service_cut);
		if(!StaticParameter.checkNetWorkInfo(_context)){
			Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
		}else{
			if(StaticParameter.related_url != null){
				Message message = new Message();
				message.what = 2;
				message.arg1 = resource;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * 接入方自定义获取活动提示
	 * @param loading_dialog_bg 传入xml文件
	 * @param loading_dialog_show 传入ProgressBar_show的drawable资源
	 * @param loading_dialog_show_anim 传入ProgressBar_show的drawable资源网络提示效果
	 * @param loading_button_bg 传入button_bg的xml文件
	 */
	public void set_loading(int loading_dialog_bg,int loading_dialog_show,int loading_dialog_show_anim,int loading_button_bg){
		// Sets all four loading resources at once; each single setter below changes one of them.
		StaticParameter.loading_dialog_bg = loading_dialog_bg;
		StaticParameter.loading_dialog_show = loading_dialog_show;
		StaticParameter.loading_dialog_show_anim = loading_dialog_show_anim;
		StaticParameter.loading_button_bg = loading_button_bg;
	}
	
	/**
	 * 接入方自定义加载页背景
	 * @param loadingBg 传入xml文件
	 */
	public void set_loading_dialog_bg(int loadingBg){
		StaticParameter.loading_dialog_bg = loadingBg;
	}
	
	/**
	 * 接入方自定义加载页ProgressBar背景
	 * @param progressBar 传入xml文件
	 */
	public void set_loading_dialog_show(int progressBar){
		StaticParameter.loading_dialog_show = progressBar;
	}
	
	/**
	 * 接入方自定义加载页ProgressBar动画效果
	 * @param progressBarAnim 传入drawable资源
	 */
	public void set_loading_dialog_show_anim(int progressBarAnim){
		StaticParameter.loading_dialog_show_anim = progressBarAnim;
	}
	
	/**
	 * 接入方自定义加载页按钮背景
	 * @param buttonBg 传入xml文件
	 */
	public void set_loading_button_bg(int buttonBg){
		StaticParameter.loading_button_bg = buttonBg;
	}
	
	/**
	 * 接入方是否显示加载页取消按钮
	 * @param bool 是否显示加载页取消按钮
	 */
	public void set_loading_cancel_show(boolean bool){
		StaticParameter.is_show_loading_cancel = bool;
	}
	
	/**
	 * 接入方自定义activity背景
	 * @param layoutbg 传入xml文件
	 */
	public void set_huodong_layout_bg(int layoutbg){
		StaticParameter.huodonglayoutbg = layoutbg;
	}
	
	/**
	 * 接入方自定义所有activity背景
	 * @param layoutbg 传入xml文件
	 */
	public void set_huodong(int layoutbg,int sublayoutbg,int anim_in,int anim_out){
		StaticParameter.huodonglayoutbg = layoutbg;
		StaticParameter.sub_huodonglayoutbg = sublayoutbg;
		StaticParameter.huodong_anim_in = anim_in;
		StaticParameter.huodong_anim_out = anim_out;
	}
	
	/**
	 * 接入方设置是否监听游戏内退出事件
	 * @param bool 是否监听游戏内退出事件
	 */
	public void set_close_by_oneClick(boolean bool){
		StaticParameter.is_close_huodong = bool;
	}
	
	/**
	 * 接入方自定义msgActivity背景
	 * @param sublayoutbg 传入xml文件
	 */
	public void set_sub_huodong_layout_bg(int sublayoutbg){
		StaticParameter.sub_huodonglayoutbg = sublayoutbg;
	}
	
	/**
	 * 接入方自定义itemActivity进入动画
	 * @param in 传入in文件
	 */
	public void set_huodong_anim_in(int in){
		StaticParameter.huodong_anim_in = in;
	}
	
	/**
	 * 接入方自定义itemActivity出场动画
	 * @param out 传入out文件
	 */
	public void set_huodong_anim_out(int out){
		StaticParameter.huodong_anim_out = out;
	}
	
	/**
	 * 接入方自定义网页尺寸
	 * @param params 传入param值,例如：<br/>FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT); // 创建布局管理 <br/>lp.gravity = Gravity.RIGHT; // 靠右显示 <br/> lp.setMargins(-460, 0, 0, marginbottom); // 设置间距
	 */
	public void set_huodong_params(ViewGroup.LayoutParams params){
		// The object is stored by reference, so later changes the caller makes to it also show
		// through StaticParameter.layoutparams.
		StaticParameter.layoutparams = params;
	}
	
	/**
	 * 设置关闭是否启用返回键
	 * @param flags 是否启用
	 */
	public void set_huodong_isSDK_back(boolean flags){
		StaticParameter.is_sdk_back_button = flags;
	}
	
	/**
	 * 设置无网络时的提示
	 * @param toast 无网络时的提示
	 */
	public void set_check_network_toast(String toast){
		StaticParameter.check_network = toast;
	}
	
	/**
	 * 设置网络异常的提示
	 * @param toast 网络异常的提示
	 */
	public void set_network_error_toast(String toast){
		StaticParameter.network_error_toast = toast;
	}
	
	/**
	 * 设置获取活动数量异常的提示
	 * @param toast 获取活动数量异常的提示
	 */
	public void set_get_act_count_fail_toast(String toast){
		StaticParameter.get_act_count_fail = toast;
	}
	
	/**
	 * 设置关闭活动的提示
	 * @param toast 关闭活动的提示
	 */
	public void set_close_webview_toast(String toast){
		StaticParameter.close_webview_toast = toast;
	}
	
	/**
	 * 设置网络延迟的提示
	 * @param toast 网络延迟的提示
	 */
	public void set_network_bad_toast(String toast){
		StaticParameter.network_bad_toast = toast;
	}
	
	/**
	 * 设置加载中的提示
	 * @param toast 加载中的提示
	 */
	public void set_loading_toast(String toast){
		StaticParameter.loading = toast;
	}
	
	/**
	 * 设置web访问链接超时
	 * @param timeout web访问链接超时
	 */
	public void set_webview_timeout(long timeout){
		StaticParameter.Timeout = timeout;
	}
	
	/**设置刷新网页的提示*/
	public void set_refresh_webview_toast(String refresh_webview_toast){
		StaticParameter.refresh_webview_toast = refresh_webview_toast;
	}
	
	/**获取LanveriaData单例*/
	public LanveriaData getLanveriaData(Context context){
		// Gives one LanveriaData per LanveriaAPI; the context from the first call is kept and
		// later contexts are ignored. Because the data fields are static, instances created
		// elsewhere still share the same values.
		if (null == lanveria_data) {
            synchronized (LanveriaData.class) {
                if (null == lanveria_data) {
                	lanveria_data = new LanveriaData(context);
                	StaticParameter._context = context;
                }
            }
        }
        return lanveria_data;
	}
}
