/*
 * Exposes methods to JavaScript running in a WebView so page scripts can drive native behaviour:
 * showing or closing the ad dialog, passing strings by reflection to a class and method named in
 * StaticParameter, opening links, SMS, downloads and APK installs, and proxying HTTP requests.
 * Most dialog operations go through the AdWindowsManager singleton and act only when its dialog
 * exists and is showing. Results go back to pages by posting javascript: URLs or
 * evaluateJavascript calls onto the WebView, because bridge methods are called off the UI thread.
 */
package com.solmelor.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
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
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class AdSdkClient {
    /**
     * Written by setInputType from page script; being static, one value is shared by every
     * instance, and it starts empty.
     */
    public static String inputtype = "";
    Context mContext;
    /**
     * WebView that jsToAndroidHttpMethod answers into; when it is null, HTTP responses are
     * dropped.
     */
    WebView mView;

    Handler mHandler = new Handler();

    public AdSdkClient(Context context, WebView view){
        mContext = context;
        mView = view;
    }

    @JavascriptInterface
    public void display() {
        // The cast assumes the manager returns a LeftHuodongPopuWindow for id 14; any other type
        // throws ClassCastException.
        if (StaticParameter.isLeftHuodongWindow) {
            LeftHuodongPopuWindow windows = (LeftHuodongPopuWindow) PopupwindowManager
                    .getInstance().getPopupWindow(14);
            windows.display();
        }
    }

    @JavascriptInterface
    public void getUser(String data) throws Exception {
        // getString throws JSONException when "type" is missing, and the exception propagates out
        // of the bridge call.
        JSONObject dataobj = new JSONObject(data);
        String type = dataobj.getString("type");
        if (AdWindowsManager.getInstance().dialog != null && AdWindowsManager.getInstance().dialog.isShowing()) {
            WebView webView = AdWindowsManager.getInstance().dialog.getweView();
            if (webView != null) {
                // The type is inserted unquoted, so it must already be a valid JavaScript
                // expression; for example, a type of 2 yields javascript:userInfo(2).
                final String url="javascript:userInfo("+type+")";
                // Posted so that loadUrl runs on the WebView's own thread rather than the bridge
                // thread.
                webView.post(new Runnable() {
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        }
    }
    /**
     * Crops a square from the top-left corner whose side is the shorter dimension, scales it to
     * 80x80 in RGB_565, and returns it as a quality-100 JPEG.
     */
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycle) {
        Bitmap thumbnail = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumbnail);
        int left = 0, top = 0, widthOrg = bitmap.getWidth(), heightOrg = bitmap
                .getHeight();
        // For a 200x120 bitmap, the width is larger, so the source rectangle is (0,0,120,120); for
        // 120x200 it is also (0,0,120,120).
        if (bitmap.getHeight() > bitmap.getWidth()) {
            left = 0;
            top = 0;
            widthOrg = bitmap.getWidth();
            heightOrg = bitmap.getWidth();
        } else {
            left = 0;
            top = 0;
            widthOrg = bitmap.getHeight();
            heightOrg = bitmap.getHeight();
        }
        canvas.drawBitmap(bitmap, new Rect(left, top, widthOrg, heightOrg),
                new Rect(0, 0, 80, 80), null);
        // Recycling happens only after drawBitmap, because the source pixels are needed for the
        // draw.
        if (recycle)
            bitmap.recycle();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100,
                stream);
        thumbnail.recycle();
        byte[] bytes = stream.toByteArray();
        // A failure while closing is ignored; the same bytes are returned either way.
        try {
            stream.close();
            return bytes;
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 关闭
     * @param data
     */
    @JavascriptInterface
    public void close(int data) {
        // The data argument is ignored; every caller simply cancels the dialog.
        AdWindowsManager.getInstance().cancelDialog();
    }

    /**
     * 跳转游戏内界面
     * @param data
     * @throws Exception
     */
    @JavascriptInterface
    public void goTo(String data) throws Exception {
        // Parsing rejects input that is not a JSON object, and the compact re-serialised form is
        // what gets forwarded.
        JSONObject obj = new JSONObject(data);
        if (StaticParameter.is_toast_show) {
            Toast.makeText(StaticParameter._context, obj.toString(), Toast.LENGTH_LONG).show();
        }
        String type = obj.toString();
        Log.i("调用lua方法", data);
        String current_calllua_type = StaticParameter.current_calllua_type;

        // The class and method names come from StaticParameter. The method must be public and take
        // two Strings, and the class needs a public no-argument constructor. A new instance is
        // created on every call, and reflection errors propagate to the caller.
        Class c = Class.forName(StaticParameter.call_lua);
        Method luaMethod = c.getMethod(StaticParameter.call_lua_method,
                String.class, String.class);
        luaMethod.invoke(c.newInstance(), current_calllua_type, type);
        // Runs only after invoke returns, so if the call throws, the dialog stays open.
        close(StaticParameter.huodong_anim_out);
    }

    /**
     * 跳转到lua
     * @param data
     * @throws Exception
     */
    @JavascriptInterface
    public void popUp(String data) throws Exception {
        // Behaves the same as goTo, but it leaves the dialog open afterwards.
        JSONObject obj = new JSONObject(data);
        if (StaticParameter.is_toast_show) {
            Toast.makeText(StaticParameter._context, obj.toString(), Toast.LENGTH_LONG).show();
        }
        String type = obj.toString();
        Log.i("调用lua方法", data);
        String current_calllua_type = StaticParameter.current_calllua_type;

        Class c = Class.forName(StaticParameter.call_lua);
        Method luaMethod = c.getMethod(StaticParameter.call_lua_method,
                String.class, String.class);
        luaMethod.invoke(c.newInstance(), current_calllua_type, type);
    }


    /**
     * 调用lua方法，异常被忽略
     * @param data
     */
    @JavascriptInterface
    public void update(String data)  {
        // Forwards the raw string without JSON parsing and swallows every exception, so the page
        // gets no signal when the call fails.
        try {
            String current_calllua_type = StaticParameter.current_calllua_type;
            Class c = Class.forName(StaticParameter.call_lua);
            Method luaMethod = c.getMethod(StaticParameter.call_lua_method,
                    String.class, String.class);
            luaMethod.invoke(c.newInstance(), current_calllua_type, data);
        } catch (Exception e) {
        }

    }

    @JavascriptInterface
    public void refresh() throws Exception {
        if (AdWindowsManager.getInstance().dialog != null && AdWindowsManager.getInstance().dialog.isShowing()) {
            AdWindowsManager.getInstance().dialog.refresh();
        }

    }
    @JavascriptInterface
    public void setInputType(String data) {
        inputtype = data;
    }

    /**
     * 返回
     */
    @JavascriptInterface
    public void goBack() {
        if (AdWindowsManager.getInstance().dialog != null && AdWindowsManager.getInstance().dialog.isShowing()) {
            AdWindowsManager.getInstance().dialog.goBack();
        }
    }

    @JavascriptInterface
    public void shareToMessage(String data) {
        // An smsto: URI with no recipient lets the user choose one. Because this uses
        // StaticParameter._context without FLAG_ACTIVITY_NEW_TASK, that context must be able to
        // start an activity.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", data);
        StaticParameter._context.startActivity(intent);
    }

    //（详情页启动）1，（详情页下载）2，（连接）3，（安装已下载的apk）4，（关闭）5，（全屏弹窗）6
    @JavascriptInterface
    public void jsToAndroidNativeMethod(final int flag,String content){
        // Flags 6 and 5 are handled before parsing: 6 passes the content through unparsed, and 5
        // needs no content.
        if(flag==6){
            AdWindowsManager.getInstance().showActivityFullScreenDialog(mContext, true, content);
            return ;
        }else if(flag==5){
            close(0);
            return;
        }
        // Content that does not parse into an entity makes every remaining flag a silent no-op.
        AdEntity entity=JsonParseUtil.parseAdinfo(content);

        if(entity==null){
            return ;
        }


        switch (flag) {
            case 1:// 详情页启动
                BLog.i("AD", entity.getPackage_name());
                PackageUtil.startAPP(entity.getPackage_name(), mContext);
                break;
            case 2:// 详情页下载
                // Only a report mode of exactly "imei" downloads inside the app; any other mode
                // opens a click-report URL in an external viewer and then closes the dialog.
                if (entity.getReport_mode().equals("imei")) {
                    DownAppUtil.startDownApp(mContext, entity);
                } else {
                    List<AdEntity> list = new ArrayList<AdEntity>();
                    list.add(entity);
                    // The single entity is wrapped in a list because the report builder takes a
                    // list of entities.
                    String info= RequestConfig.getReportData(list);
                    Uri uri = Uri.parse(ServerRequest.getRequestUrl("click",
                            AdDataManagement.userId, info, mContext));
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the start succeed when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    AdWindowsManager.getInstance().cancelDialog();
                }
                break;
            case 3:// 连接跳转

                Uri uri = Uri.parse(entity.getLink_url());
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                break;
            case 4:// 安装已下载的apk

                // For an entity named "game", this gives <public Downloads>/Download_Ad/game.apk.
                String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + "/Download_Ad/" + entity.getName() + ".apk";

                File outputFile = new File(filepath);
                File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Download_Ad");
                // The containment check rejects names such as "../x" that resolve outside
                // Download_Ad. The dialog is cancelled whether or not an install was started.
                if (outputFile != null && isInsideFolder(downloadDir, outputFile) && outputFile.exists()) {
                    Intent installIntent = new Intent();
                    installIntent.setAction(Intent.ACTION_VIEW);
                    installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    installIntent.setType("application/vnd.android.package-archive");
                    installIntent.setDataAndType(Uri.parse("file://" + filepath),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(installIntent);
                }
                AdWindowsManager.getInstance().cancelDialog();
                break;

            default:
                break;
        }
    }
    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved before the check. The
     * trailing separator stops a sibling such as Download_AdX from matching. An IOException counts
     * as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
	@JavascriptInterface
    public void explorer(String url){
        // Opens any URI string with whichever app handles ACTION_VIEW; if no app matches,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse(url);
        Intent it  = new Intent(Intent.ACTION_VIEW, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(it);
    }
    @SuppressWarnings("unchecked")
	@JavascriptInterface
    public void jsToAndroidHttpMethod(final String method,String param){

        // Splits on "&" and then on the first "=" only, and URL-decodes values but not keys.
        // Pieces without "=" are skipped, and for repeated keys the last one wins. For example,
        // "a=1&b=x%3Dy&c" gives {a=1, b=x=y}.
        HashMap map=new HashMap();
        String[] pairs=param.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] pair=pairs[i].split("=", 2);
            if(pair.length>=2){
                map.put(pair[0],Uri.decode(pair[1]));
            }
        }
        // The method name is appended directly to the base address, so it must carry any path
        // separator it needs.
        String url=RequestConfig.NORMAL_IP+method;
        ServerRequest.jsToAndroidHttpInterface(mContext, url, map, new ResponseListener<ResponseResult>() {

            @Override
            public void onSuccess(final ResponseResult response) {

                if(mView!=null){
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result bytes are decoded with the platform default charset.
                            String responseData=new String(response.result);
                            // JSONObject.quote escapes both values as JavaScript string literals,
                            // so quotes or newlines in the response cannot break the call.
                            mView.evaluateJavascript("respondHttpRuslt(" + JSONObject.quote(method) + " ," + JSONObject.quote(responseData) + ")", null);
                        }
                    });
                }


            }

            @Override
            public void onError(final ResponseResult response) {
                // Errors use the same callback and argument format as success, so the page can
                // tell them apart only from the response body.
                if(mView!=null){
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            String responseData=new String(response.result);
                            mView.evaluateJavascript("respondHttpRuslt(" + JSONObject.quote(method)
                                    + " ," + JSONObject.quote(responseData) + ")", null);
                        }
                    });
                }

            }
        });
    }

}
