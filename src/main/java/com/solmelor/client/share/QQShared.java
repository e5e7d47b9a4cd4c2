/*
 * Shares a link with a title, summary and images to QQ friends or Qzone through the Tencent SDK
 * when run, then reports the outcome back through a reflective call. run() fills a Bundle from the
 * constructor's fields, parses image_json as a JSON array, records the target in
 * StaticParameter.QQ_SHARE_TYPE and hands qZoneShareListener to the SDK. When
 * StaticParameter.is_need_qqshare_callback is set, the listener's callbacks build a JSON result
 * and pass it, with StaticParameter.current_calllua_type, to the method named by
 * StaticParameter.call_lua_method on a new instance of the class named by
 * StaticParameter.call_lua.
 */
package com.solmelor.client.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.solmelor.data.StaticParameter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQShared implements Runnable {
	
	/**
	 * One listener serves both targets; only onComplete reports result true, while cancel and
	 * error both report false.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        	if(StaticParameter.is_need_qqshare_callback){//如果需要回调数据
        		
				try {
					// QQ_SHARE_TYPE is spliced into the JSON text; run() sets it just before the
					// share call, so desc names the target that produced this callback.
					JSONObject result_sharebackjson  = new JSONObject("{\"target\":\"share\",\"desc\":\""+StaticParameter.QQ_SHARE_TYPE+"\",\"result\":false}");
					String result_sharebackjsonString = result_sharebackjson.toString();//结果的jsonstring
					String str_calluaType=StaticParameter.current_calllua_type;//分享回调lua方法的type
					//反射调用lua的方法
					Class<?> luaClass = Class.forName(StaticParameter.call_lua);
					// getMethod finds only a public method taking two Strings, and newInstance
					// needs a public no-argument constructor; a fresh instance is made on every
					// callback.
					Method luaMethod = luaClass.getMethod(StaticParameter.call_lua_method, String.class,String.class);
					Object luaInstance = luaClass.newInstance();
					luaMethod.invoke(luaInstance,str_calluaType,result_sharebackjsonString);
				} catch (Exception e) {
					// Any failure in parsing or reflection is only printed, so the receiving side
					// gets no result at all.
					e.printStackTrace();
				}
        		
        	}
			Log.i("", "");
        }

        @Override
        public void onComplete(Object response) {
        	if(StaticParameter.is_need_qqshare_callback){//如果需要回调数据
        		
				try {
					// Same payload as on cancel, but with result true.
					JSONObject result_sharebackjson  = new JSONObject("{\"target\":\"share\",\"desc\":\""+StaticParameter.QQ_SHARE_TYPE+"\",\"result\":true}");
					String result_sharebackjsonString = result_sharebackjson.toString();//结果的jsonstring
					String str_calluaType=StaticParameter.current_calllua_type;//分享回调lua方法的type
					//反射调用lua的方法
					Class<?> luaClass = Class.forName(StaticParameter.call_lua);
					Method luaMethod = luaClass.getMethod(StaticParameter.call_lua_method, String.class,String.class);
					Object luaInstance = luaClass.newInstance();
					luaMethod.invoke(luaInstance,str_calluaType,result_sharebackjsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
        		
        	}
			Log.i("", response.toString());
        }

        @Override
        public void onError(UiError e) {
        	if(StaticParameter.is_need_qqshare_callback){//如果需要回调数据
        		
				try {
					JSONObject result_sharebackjson  = new JSONObject("{\"target\":\"share\",\"desc\":\""+StaticParameter.QQ_SHARE_TYPE+"\",\"result\":false}");
					String result_sharebackjsonString = result_sharebackjson.toString();//结果的jsonstring
					String str_calluaType=StaticParameter.current_calllua_type;//分享回调lua方法的type
					//反射调用lua的方法
					Class<?> luaClass = Class.forName(StaticParameter.call_lua);
					Method luaMethod = luaClass.getMethod(StaticParameter.call_lua_method, String.class,String.class);
					Object luaInstance = luaClass.newInstance();
					luaMethod.invoke(luaInstance,str_calluaType,result_sharebackjsonString);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
        		
        	}
			Log.e("", e.errorMessage);
        }
    };

	private String title;
	private String summary;
	private String type;
	private String url;
	private String image_json;
	
	/**
	 * type picks the target ("qzone" or "qq"); image_json is expected to be a JSON array of image
	 * URL strings.
	 */
	public QQShared(String type,String title,String summary,String url,String image_json){
		this.title = title;
		this.summary = summary;
		this.type = type;
		this.url = url;
		this.image_json = image_json;
	}
	
	@Override
	public void run() {
		// StaticParameter._context must be an Activity, or this cast throws before anything is
		// shared.
		Tencent mTencent = Tencent.createInstance(StaticParameter.QQ_API_ID, (Activity) StaticParameter._context);
		Bundle params = new Bundle();
		params.putInt("req_type",
				1);
		params.putString("title",
				 title);// 标题
		params.putString("summary",
				 summary);// 摘要
		params.putString("targetUrl",
				 url);// 内容地址
		// imageUrl ends up as the last array element, e.g. ["a","b"] gives imageUrl "b" and list
		// [a, b]; invalid JSON leaves "" and an empty list, and the share still goes ahead.
		String imageUrl = "";
		ArrayList<String> imageUrlList = new ArrayList<String>();
		try {
			JSONArray strings =new JSONArray(image_json);
			for(int i=0 ; i<strings.length() ; i++){
				imageUrl = strings.getString(i);
				imageUrlList.add(strings.getString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mTencent != null) {
			// Any other type sends nothing and triggers no callback; a null type throws here.
			if(type.equals("qzone")) {//QQ空间
				// Set before the share call so the listener's payload names this target.
				StaticParameter.QQ_SHARE_TYPE = "qzone";
				params.putStringArrayList("imageUrl",
						imageUrlList);// 图片地址list
				mTencent.shareToQzone((Activity)StaticParameter._context, params, qZoneShareListener);
			} else if (type.equals("qq")) {//QQ好友
				StaticParameter.QQ_SHARE_TYPE = "qq";
				params.putString("imageUrl",
						imageUrl);// 图片地址
				mTencent.shareToQQ((Activity)StaticParameter._context, params, qZoneShareListener);
			}
		} else {
			Log.e("", "");
		}
	}
}
