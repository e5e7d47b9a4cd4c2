/*
 * Builds the view for a square image advert shown in a Dialog and wires up its close and click
 * handling. getTableScreenView centres a 570-unit panel in a full-screen layout, with a 532-unit
 * image area and a close button on the panel's upper-right corner. Close events reach the
 * AdListener with a code for their cause: 0 for releasing Back, 1 for the close button, 2 for a
 * tap anywhere else outside the image. When the dialog is dismissed, every view collected in
 * view_list loses its background and is detached.
 */
package com.solmelor.ad.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmelor.ad.Abstractlistener.AdListener;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.image.ImageLoader;
import com.solmelor.ad.util.DownAppUtil;
import com.solmelor.ad.util.ResourceUtil;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.base.JSONParseLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class TableScreenView {
	 
	private Context context;
	private HashMap<Integer, Boolean> isShowMap = new HashMap<Integer, Boolean>();
	CusWebView web;
	float realScale = 0;//缩放比例
	/**
	 * ScreenAdapterUtil is initialised here because getTableScreenView centres the panel using its
	 * width and height.
	 */
	public TableScreenView(Context c) {
		this.context = c;
		DisplayMetrics dm = new DisplayMetrics();
		ScreenAdapterUtil.init(context.getResources().getDisplayMetrics());
	}
	
	
	/**
	 * Returns null for a null entity. Otherwise it returns the root even if building the children
	 * threw, and in that case the root may be only partly filled. Every view is built with the
	 * context parameter, not the field.
	 */
	@SuppressLint("NewApi")
	
	public View getTableScreenView(final AdEntity entity,final AdListener adListener,final Dialog dialog,final Context context) {
		if(entity == null){
			return null;
		}
		
		final  ArrayList<View> view_list = new ArrayList<View>();
		RelativeLayout tableAdMain = new RelativeLayout(context);
		tableAdMain.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		tableAdMain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels the dialog only when AdWindowsManager allows it, but reports code 2
				// whenever a dialog was passed.
				if(dialog != null){//隐藏当前窗口
					if(AdWindowsManager.getInstance().isCancle())//当前窗口是否可自动关闭
						dialog.cancel();	
					if(adListener !=null)
						adListener.adCloseDialog(2);
					
				}
			}
		});
		
		 realScale = ResourceUtil.getRealScale(570,570,context);
		//图片层布局
		RelativeLayout  rl = new RelativeLayout(context);
		
		int w = ResourceUtil.getRealSize(realScale, 570);//总体的层的宽度
		int h = ResourceUtil.getRealSize(realScale, 570);//总体的层的高度
		RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(w, h);
		
		// Centres the panel. On a screen 1080 pixels wide with w at 570, the left margin is (1080
		// - 570) / 2 = 255.
		rl_params.setMargins((ScreenAdapterUtil.width-w)/2, (ScreenAdapterUtil.height-h)/2	, 0, 0);//顶层层中心显示
		

		rl.setLayoutParams(rl_params);
		
		try {
			
			//广告位外层
			RelativeLayout  rl_childContent = new RelativeLayout(context);
			w = ResourceUtil.getRealSize(realScale, 532);
			h = ResourceUtil.getRealSize(realScale,532);
			RelativeLayout.LayoutParams rl_contentTable = new RelativeLayout.LayoutParams(w, h);
			// Moves the image area down 30 units so the close button can overhang its top edge.
			rl_contentTable.setMargins(0,ResourceUtil.getRealSize(realScale,30), 0, 0);
			rl_childContent.setLayoutParams(rl_contentTable);
			
				//关闭按钮
				ImageView iv = new ImageView(context);
				int iWidth = ResourceUtil.getRealSize(realScale, 61);
				RelativeLayout.LayoutParams params_close = new RelativeLayout.LayoutParams(iWidth, iWidth);
				
				// Puts the button's centre on the image area's right edge. For a button of 61 the
				// margin is 532 - 30 = 502, so it spans 502 to 563, inside the 570 panel.
				params_close.setMargins(ResourceUtil.getRealSize(realScale, 532) - iWidth/2, 0,0,0);
				iv.setLayoutParams(params_close);
				iv.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(context, "image/poster_close.png"));
				view_list.add(iv);
				
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							if(dialog != null){//关闭当前窗口
								
								dialog.cancel();	
							}
							
							if(adListener !=null)
								adListener.adCloseDialog(1);
						}
					});
				//只有窗口消失的时候才回收
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						try {
							for(int i = 0; i < view_list.size();i++){
								View view =view_list.get(i); 
								if(view != null){
									view.setBackgroundDrawable(null);
									ViewGroup vg = (ViewGroup) view.getParent();
									if(vg != null){
										vg.removeView(view);
									}
									
								}
							}

						} catch (Exception e) {
						}
					}
				});
				
				
				
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Back key's release reports close code 0. Returning false lets the dialog
						// handle back normally as well.
						if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
							/**
							 * 关闭窗口 
							 */
							 if(adListener !=null)
								adListener.adCloseDialog(0);
						}

						return false;
					}

				});
				
			
			ImageView imageView = new ImageView(context);
			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(imageParams);
			// The asset image is set first, and ImageLoader is then asked to load the entity's
			// mdpi image into the same view.
			imageView.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(context, "image/lanveria_ad_act_bg.png"));
			
			// The image is clickable, so a tap on it starts the download and does not reach the
			// root's close handler.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DownAppUtil.startDown(entity, context, true);	
				}
				
			});	
			
			/**
			 * 图片加载
			 */
			ImageLoader.getInstance().load(entity.getMdpiImageurl(), imageView);
			
			view_list.add(imageView);
			
			rl_childContent.addView(imageView);
			rl.addView(rl_childContent);
			
			// Added after the image area so the close button draws above it.
			rl.addView(iv);
				
				
				
			view_list.add(rl_childContent);
			
			//图片层布局添加到主布局
			tableAdMain.addView(rl);
			// The root goes into view_list last, so dismissal detaches the children before the
			// root.
			view_list.add(tableAdMain);
		} catch (Exception e) {
			
		}
		
		
		
		return tableAdMain;
	}
	
}
