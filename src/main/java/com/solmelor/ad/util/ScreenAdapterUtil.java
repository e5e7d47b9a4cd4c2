/*
 * Holds screen metrics in static fields filled by init and converts sizes against them. dip2px and
 * px2dip use density, reviseWidth and reviseHeight scale by the screen's ratio to a 1280x800
 * canvas, and reviseSize uses the smaller ratio to keep proportions. Every conversion reads the
 * shared statics, so init must run before them; isNotInit reports whether it has.
 */
package com.solmelor.ad.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ScreenAdapterUtil {
	/** 初始化屏幕尺寸  **/
	public static int width;
	public static int height;
	/** 屏幕密度 **/
	public static float density;
	public static float widthScale;
	public static float heightScale;
	// 原始画布的宽高
	public static final float WIDTH_V = 1280;
	public static final float HEIGHT_V = 800;

	// 宽,高等比例的最小值
	public static float minScale;

	// 状态栏的高度
	public static int statusBarHeight = 0;
	
	public static void init(DisplayMetrics outMetrics) {
		ScreenAdapterUtil.width = outMetrics.widthPixels;
		ScreenAdapterUtil.height = outMetrics.heightPixels;
		ScreenAdapterUtil.density = outMetrics.density;
		// Example: a 1920x1080 screen with no status bar gives widthScale 1.5, heightScale 1.35
		// and minScale 1.35; statusBarHeight is subtracted only if it was set before init.
		widthScale = (float) width / WIDTH_V;
		heightScale = (float) (height - statusBarHeight) / HEIGHT_V;
		minScale = widthScale < heightScale ? widthScale : heightScale;
	}

	public static int dip2px(int p) {
		// At density 2, 10 dp becomes 20 px, and dpWith(10) then gives 30 on the example screen.
		return Math.round(p * ScreenAdapterUtil.density);
	}

	public static int px2dip(int p) {
		return Math.round(p / ScreenAdapterUtil.density);
	}

	/**
	 * 通过宽高比例屏幕适配dp
	 */
	public static int dpWith(int p) {
		return reviseWidth(dip2px(p));
	}

	public static int dpHeight(int p) {
		return reviseHeight(dip2px(p));
	}

	public static int reviseWidth(int size) {//int型背景的像素值 适配分辨率
		return (int) (size * widthScale);
	}

	public static int reviseHeight(int size) { //int型高度的像素值 适配分辨率
		return  (int) (size * heightScale);
	}

	public static int reviseSize(int size) {//正比例缩放 
		return (int) (size * minScale);
	}
	
	/**
	 * 适配分辨率
	 */
	public static void reviseImageViewSize(ImageView v) {
		if (v != null) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			// Scales the view's existing layout width and height by minScale, so the view must
			// already have layout params.
			lp.width = reviseSize(lp.width);
			lp.height = reviseSize(lp.height);
			v.setLayoutParams(lp);
		}
	}
	
	//判断当前是否初始化，如果未初始化，则返回true
	public static boolean isNotInit(){
		// width becomes nonzero only when init stores the display width.
		return width == 0? true:false;
	}
	
	/**判断当前屏幕是否是横屏了**/	
	public static boolean isScreenChange(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;

		// Only landscape counts as true; portrait and undefined orientations give false.
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: { // 横屏
			return true;
		}

		case Configuration.ORIENTATION_PORTRAIT: { // 竖屏
			return false;
		}

		default: {
			return false;
		}
		}

	}


}
