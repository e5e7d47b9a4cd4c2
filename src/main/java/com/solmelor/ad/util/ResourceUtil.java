/*
 * Static helpers for loading images and scaling server-supplied sizes. One wraps a bitmap in a
 * drawable and one decodes an asset file. getRealScale picks a scale factor from the screen size
 * held by ScreenAdapterUtil, and getRealSize applies it. ScreenAdapterUtil.init must run first, or
 * getRealScale returns 0.
 */
package com.solmelor.ad.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solmelor.data.StaticParameter;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

	/**
	 * 将bitmap转换为drawable
	 */
	public static Drawable bitmapToDrawable(Bitmap bitmap){
    	Drawable drawable = new BitmapDrawable(bitmap);
    	return drawable;
    }
	
	/**
	 * 根据assets下的图片路径获取文件
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName){  
		// Stays null when the asset can't be opened or decoded, so callers must handle a null
		// bitmap.
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();  
		try{  
			InputStream is = am.open(fileName);  
			image = BitmapFactory.decodeStream(is);  
			is.close();  
		}catch (IOException e)  {  
			e.printStackTrace();  
		}  

		return image;  

	}
	
	
	/********************** 资源适配 服务器提供的资源 **********************/
	/**
	 * 根据屏幕方向获取 适配比例 
	 * @param height 字体或者图片的高度
	 * @param width  字体或者图片的宽度
	 */
	public static float getRealScale(int height,int width,Context context){
		float baseWidth;
		float baseHeight;
		// In landscape the standard width is the base width; otherwise the two standard sizes are
		// swapped.
		if (ScreenAdapterUtil.isScreenChange(context)) {
			baseWidth = StaticParameter.standard_width;
			baseHeight = StaticParameter.standard_height;
		}else{
			baseWidth = StaticParameter.standard_height;
			baseHeight = StaticParameter.standard_width;
		}	
		
		float screenWidth = ScreenAdapterUtil.width;
		float screenHeight = ScreenAdapterUtil.height;

		float wScale = screenWidth / baseWidth;
		float hScale = screenHeight / baseHeight;

		//如果图片宽度超出屏幕宽度
		if ((width * wScale) > screenWidth) {
			// The new scale works out to screen width over item width, times 0.8, so the item
			// spans 80% of the screen width.
			float  wRate= screenWidth / (width*wScale) ;
			wScale = wRate*wScale*0.8f;
		}
		
		//如果图片高度超出屏幕高度
		if((height * hScale) > screenHeight){
			float hRate= screenHeight / (height*hScale) ;
			hScale = hRate*hScale*0.8f;
		}
		
		// Keeps the larger scale unless the other dimension would then overflow. For example, with
		// base 1280x720, a 1920x1080 screen and an item 1400 wide, wScale drops to
		// 1920/1400*0.8≈1.10 while hScale stays 1.5; 1400*1.5 overflows, so 1.10 is returned.
		if (wScale > hScale) {
			if ((height * wScale) > screenHeight) {
				return hScale;
			}else
				return wScale;
		}else{
			if ((width * hScale) > screenWidth) {
				return wScale;
			}else
				return hScale;
		}
	}
	
	/**
	 * 根据画布的像素 计算屏幕大小后，得到的真实的尺寸 
	 */
	public static int getRealSize(float scale,int value){
		// Truncates toward zero, so 10 at scale 1.35 gives 13.
		return (int)(value*scale);
	}
}
