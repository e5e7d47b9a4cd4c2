package com.solmelor.ad.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solmelor.ad.broadcast.DownloadCompleteBroadcastReceiver;
import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.util.PackageUtil;
import com.solmelor.ad.util.ResourceUtil;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.client.AdSdkClient;
import com.solmelor.data.StaticParameter;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class GoldWebView {
	RelativeLayout view;
	LinearLayout.LayoutParams pView;
	private ImageView mCloseBtn;
	private Context mContext;
	private CusWebView webview;
	LoadingView viewLoad;
	RelativeLayout view_bg;
	boolean firstDown=true;
	File[] filelist=new File[0];
	String downList="";
	private static final String ACTION = "com.report.download";
	private String h5ListValue;
	Dialog mDlg;
	String installAppList="";
	private Handler handler = new Handler();
	float realScale=0;
	
	public View getView(){
		return view;
	}
	
	public GoldWebView(Context context) {
		this.mContext = context;
		 DisplayMetrics dm = new DisplayMetrics();
	     ScreenAdapterUtil.init(context.getResources().getDisplayMetrics());
		initView();
		initEvent();
	}

	public void initEvent(){
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDlg != null)
					mDlg.cancel();
			}
		});
	}
	@SuppressLint("NewApi")
	public void initView(){
		if (AdConstant.isFullScreen == 1) {
			view = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams pView=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(pView);
			
			viewLoad = new LoadingView(mContext);
			if(AdConstant.dialogWidth == 0 || AdConstant.dialogHeight == 0){
				AdConstant.dialogWidth = ScreenAdapterUtil.width;
				AdConstant.dialogHeight = ScreenAdapterUtil.height;
			}
			realScale = ResourceUtil.getRealScale(204, 240,mContext);
			RelativeLayout.LayoutParams pView_Load=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			pView_Load.setMargins((ScreenAdapterUtil.width - ResourceUtil.getRealSize(realScale,240))/2,(ScreenAdapterUtil.height - ResourceUtil.getRealSize(realScale,204))/2,0,0);
			try{
				view_bg = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams rv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
				view_bg.setLayoutParams(rv);
				view_bg.setBackgroundColor(Color.WHITE);
				
				mCloseBtn = new ImageView(mContext);
				pView=new RelativeLayout.LayoutParams(ResourceUtil.getRealSize(realScale,61),ResourceUtil.getRealSize(realScale, 61));
				pView.setMargins(0,0, 0,0);
				mCloseBtn.setLayoutParams(pView);
				mCloseBtn.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(mContext,"image/poster_close.png"));
				mCloseBtn.setVisibility(View.GONE);
				
				webview = new CusWebView(mContext);
				RelativeLayout.LayoutParams rv1 = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				webview.setLayoutParams(rv1);
				
				view_bg.addView(webview);
				
				view.addView(view_bg);
				view.addView(viewLoad.initView(),pView_Load);
				view.addView(mCloseBtn);
				viewLoad.start();
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			if(AdConstant.dialogWidth == 0 || AdConstant.dialogHeight == 0){
				AdConstant.dialogWidth = 640;
				AdConstant.dialogHeight = 466;
			}
			realScale = ResourceUtil.getRealScale(AdConstant.dialogHeight, AdConstant.dialogWidth,mContext);
			view = new RelativeLayout(mContext);
			
			viewLoad = new LoadingView(mContext);
			RelativeLayout.LayoutParams pView_Load=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			pView_Load.setMargins((ScreenAdapterUtil.width - ResourceUtil.getRealSize(realScale,240))/2,(ScreenAdapterUtil.height - ResourceUtil.getRealSize(realScale,204))/2,0,0);
			
			
			RelativeLayout.LayoutParams pView=new RelativeLayout.LayoutParams(ScreenAdapterUtil.width,ScreenAdapterUtil.height);
			view.setLayoutParams(pView);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AdWindowsManager.getInstance().isCancle()) {
						if (mDlg != null) {
							mDlg.cancel();
						}
					}
				}
			});
			try{
				int width_left = (ScreenAdapterUtil.width - ResourceUtil.getRealSize(realScale, AdConstant.dialogWidth))/2;
				int height_top = (ScreenAdapterUtil.height - ResourceUtil.getRealSize(realScale, AdConstant.dialogHeight))/2;
				height_top = height_top + ResourceUtil.getRealSize(realScale, 61)/2;

				view_bg = new RelativeLayout(mContext);
				RelativeLayout.LayoutParams rv = new RelativeLayout.LayoutParams(
						ResourceUtil.getRealSize(realScale, AdConstant.dialogWidth), ResourceUtil.getRealSize(realScale, AdConstant.dialogHeight));
				rv.setMargins(width_left, height_top, 0, 0);
				view_bg.setLayoutParams(rv);
				view_bg.setBackgroundColor(Color.WHITE);
				
				mCloseBtn = new ImageView(mContext);
				pView=new RelativeLayout.LayoutParams(ResourceUtil.getRealSize(realScale,61),ResourceUtil.getRealSize(realScale, 61));
				pView.setMargins(ResourceUtil.getRealSize(realScale, AdConstant.dialogWidth) - ResourceUtil.getRealSize(realScale,61)/2+width_left, height_top - ResourceUtil.getRealSize(realScale,61)/2, 0,0);
				mCloseBtn.setLayoutParams(pView);
				mCloseBtn.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(mContext,"image/poster_close.png"));
				
				webview = new CusWebView(mContext);
				RelativeLayout.LayoutParams rv1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				webview.setLayoutParams(rv1);
				
				view_bg.addView(webview);
				
				view.addView(view_bg);
				view.addView(viewLoad.initView(),pView_Load);
				view.addView(mCloseBtn);
				viewLoad.start();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(false);
		
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);
		
		if(StaticParameter.WebFuncList != null)
			webview.addJavascriptInterface(new AdSdkClient(mContext,webview),StaticParameter.WebFuncList);
		
	}

	public void setData(String h5ListValue, final Dialog mDlg) {
		this.h5ListValue = h5ListValue;
		this.mDlg = mDlg;
		
		if(this.mDlg != null)
		{
			this.mDlg.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface di) {
					if (view != null) {
						view.removeAllViews();
						ViewGroup pView = (ViewGroup) view.getParent();
						if (pView != null) {
							pView.removeView(view);
						}
					}
					if (viewLoad != null) {
						viewLoad.stop();
					}
				}
				
			});
		}
		File fl = new File(Environment.getExternalStoragePublicDirectory(
			    Environment.DIRECTORY_DOWNLOADS + "/Download_Ad").getAbsolutePath());
		if (fl != null && fl.isDirectory()) {
			File[] files = fl.listFiles();
			if (files != null) {
				filelist = files;
			}
		}
		// 获取下载列表
		
		JSONArray installList=new JSONArray();
		for(int i=0;i<filelist.length;i++){
			String fileName=filelist[i].getName();
			if(fileName.contains(".apk")){
				String name=fileName.substring(0,fileName.indexOf(".apk"));
				boolean downloading=false;
				Iterator<?> iter = DownloadCompleteBroadcastReceiver.downLoadHashMap.entrySet().iterator();
				
				while (iter.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry = (Map.Entry) iter.next();
					AdEntity ad = (AdEntity)entry.getValue();
					if(ad.getName().equals(name)){
						downloading=true;
					}
					
				}
				if(!downloading){
					installList.put(name);
				}
			}
		}
		
		JSONArray InstallList=new JSONArray();
		List<String> installPackageNames=  PackageUtil.getAllPackageName(mContext);
		for(int i=0;i<installPackageNames.size();i++){
			InstallList.put(installPackageNames.get(i));
		}
		
		
		installAppList=InstallList.toString();
		downList=installList.toString();
		
		webview.post(new Runnable() {
			@Override
			public void run() {
				webview.loadUrl(AdConstant.h5Url);
			}
		});
	}
	
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				viewLoad.stop();
				view_bg.setBackgroundColor(Color.TRANSPARENT);
				String userId = AdDataManagement.userId;
				String installAppList= GoldWebView.this.installAppList;
				webview.loadUrl("javascript:respondInitData('"+installAppList+"' ,'"+userId+"')");
				webview.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {

			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			webview.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// a page of another site opens outside this view, away from the page bridge
			if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AdConstant.h5Url).getHost())) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
			view.loadUrl(url);
			return true;
		}
	}

	public void setDialog(Dialog mDialog) {
		
		mDlg = mDialog;
	}
	
}
