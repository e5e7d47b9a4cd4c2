/*
 * Builds and plays a looping logo animation inside a RelativeLayout. The constructor creates the
 * empty root layout. start() scales a 240 by 204 design into a FrameLayout that holds two half
 * images, a combined image and a ring, then calls load(). load() schedules one cycle of about two
 * seconds as postDelayed callbacks on those views, and the cycle's last animation calls load()
 * again while isRepeat is true. stop() clears that flag and empties the root. The image fields
 * stay null until start() builds them, so load() must run only after start().
 */
package com.solmelor.ad.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmelor.ad.util.ResourceUtil;

public class LoadingView {
	
	ImageView ivLeftLogo;//左logo
	ImageView ivRightLogo;//右logo
	ImageView ivMiddleLogo;//合体logo
	ImageView ivCircle;//外部旋转圆圈
	
	RelativeLayout layout;//主层
	
	/**
	 * Set by start() from the 204 and 240 design sizes, and passed to every later
	 * ResourceUtil.getRealSize call.
	 */
	float realScale = 0;//缩放比例
	private Context context;
	/**
	 * Checked when a cycle's final animation ends: true runs load() again, false lets the loop
	 * end.
	 */
	private boolean isRepeat = false;//是否重复播放动画
	
	public LoadingView(Context c) {
		this.context = c;
		initView();
	}
	
	/**
	 * 定义父布局
	 */
	public RelativeLayout initView() {
		// Each call replaces layout with a new empty RelativeLayout, and anything added to the old
		// one is left behind.
		layout = new RelativeLayout(context);
		return layout;
	}
	
	/**
	 * 动画
	 */
	public void load( ) {
		isRepeat = true;//循环动画
		//left--------------------------------------------------------------
		AnimationSet as_1 = new AnimationSet(true);
		TranslateAnimation ta_1= new TranslateAnimation(0, 10, 0, 0);
		ta_1.setDuration(100);
		Animation ra_1 = new RotateAnimation(0, 16, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		ra_1.setDuration(100);
		as_1.addAnimation(ta_1);
		as_1.addAnimation(ra_1);
		// With fillAfter false and fill enabled, each view returns to its laid-out position when a
		// set ends, so each step starts from the unmoved view.
		as_1.setFillAfter(false);
		as_1.setFillEnabled(true);
		ivLeftLogo.startAnimation(as_1);
		
		//left-------------------------------------------------
		ivLeftLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AnimationSet as_1 = new AnimationSet(true);
				TranslateAnimation trans = new TranslateAnimation(0, -10, 0, 0);
				trans.setDuration(100);
				Animation rotate = new RotateAnimation(0, -16, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(100);
				as_1.addAnimation(trans);
				as_1.addAnimation(rotate);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true);
				ivLeftLogo.startAnimation(as_1);
				
				
			}
		}, 100);
		
		//left--------------------------------------------------------------
		ivLeftLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				AnimationSet as_1 = new AnimationSet(true);
				Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(500);
				TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
				trans.setDuration(500);
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.85f);
				alpha.setDuration(500);
				as_1.addAnimation(rotate); 
				as_1.addAnimation(alpha);
				as_1.addAnimation(trans);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true);
				ivLeftLogo.startAnimation(as_1);
				
			}
		}, 200);
		
		//right-------------------------------------------------------------
		AnimationSet as_2 = new AnimationSet(true);
		TranslateAnimation ta_2= new TranslateAnimation(0, -10, 0, 0);
		ta_2.setDuration(100);
		Animation ra_2 = new RotateAnimation(0, -16, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		ra_2.setDuration(100);
		as_2.addAnimation(ta_2);
		as_2.addAnimation(ra_2);
		as_2.setFillAfter(false);
		as_2.setFillEnabled(true);
		ivRightLogo.startAnimation(as_2);
		
		//right--------------------------------------------------------------
		ivRightLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AnimationSet as_1 = new AnimationSet(true);
				TranslateAnimation trans = new TranslateAnimation(0, 10, 0, 0);
				trans.setDuration(100);
				Animation rotate = new RotateAnimation(0, 16, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(100);
				as_1.addAnimation(trans);
				as_1.addAnimation(rotate);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true); 
				ivRightLogo.startAnimation(as_1);
				
				
			}
		}, 100);
		
		//right-------------------------------------------------
		ivRightLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				AnimationSet as_1 = new AnimationSet(true);
				Animation rotate = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(500);
				TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, -0.35f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
				trans.setDuration(500);
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.85f);
				alpha.setDuration(500);
				as_1.addAnimation(rotate);
				
				as_1.addAnimation(trans);
     			as_1.addAnimation(alpha);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true);
				ivRightLogo.startAnimation(as_1);
			}
		}, 200);
		
		//两个合并成一个------------------------
		ivRightLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				ivRightLogo.setVisibility(View.GONE);
				ivLeftLogo.setVisibility(View.GONE);
				
				ivMiddleLogo.setVisibility(View.VISIBLE);
				ivCircle.setVisibility(View.VISIBLE);
			}
		}, 700);
		
		//放大---------------------------------------
		ivMiddleLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ScaleAnimation alphaAnimation = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				alphaAnimation.setDuration(300);
				alphaAnimation.setFillAfter(false);
				alphaAnimation.setFillEnabled(true);
				ivMiddleLogo.startAnimation(alphaAnimation);
				
			}
		}, 700);
		
		//缩小----------------------------------------
		ivMiddleLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				ScaleAnimation alphaAnimation = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				alphaAnimation.setDuration(300);
				alphaAnimation.setFillAfter(false);
				alphaAnimation.setFillEnabled(true);
				ivMiddleLogo.startAnimation(alphaAnimation);
			}
		}, 1000);
		
		//再次放大------------------
		ivMiddleLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				ivCircle.setVisibility(View.GONE);
				
				ScaleAnimation alphaAnimation = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				alphaAnimation.setDuration(100);
				alphaAnimation.setFillAfter(false);
				alphaAnimation.setFillEnabled(true);
				ivMiddleLogo.startAnimation(alphaAnimation);
			}
		}, 1300);
		
		//再次缩小----------------------
		ivMiddleLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				
				AnimationSet as_1 = new AnimationSet(true);
				ScaleAnimation alpha = new ScaleAnimation(1.08f, 1.0f, 1.08f, 1.0f, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				alpha.setDuration(100);
				
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.85f);//透明度动画
				alphaAnimation.setDuration(100);
				as_1.addAnimation(alphaAnimation);
				as_1.addAnimation(alpha);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true);
				ivMiddleLogo.startAnimation(as_1);
			}
		}, 1400);
		
		//旋转光圈---------------------------------
		ivCircle.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AnimationSet as_1 = new AnimationSet(true);
				ScaleAnimation ra_2 = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF,  0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
				ra_2.setDuration(600);
				
				AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
				alpha.setDuration(600);
				
				Animation rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(600);
				
				as_1.addAnimation(ra_2);
				as_1.addAnimation(alpha);
				as_1.addAnimation(rotate);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true); 
				ivCircle.startAnimation(as_1);
			}
		}, 700);
		
		/**
		 * 左右合体
		 */
		ivRightLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() { 
				ivMiddleLogo.setVisibility(View.GONE);
				//rigth--------------------------------------------------------------
				AnimationSet as_1 = new AnimationSet(true);
				Animation rotate = new RotateAnimation(-360, 0, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(500);
				
				TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -0.35f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
				trans.setDuration(500);
				as_1.addAnimation(rotate);
				as_1.addAnimation(trans);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true); 
				ivRightLogo.startAnimation(as_1);
			}
		}, 1500);
		
		//left-------------------------------------------------
		ivLeftLogo.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				AnimationSet as_1 = new AnimationSet(true);
				Animation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF,  0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				rotate.setDuration(500);
				
				TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
				trans.setDuration(500);
				as_1.addAnimation(rotate);
				as_1.addAnimation(trans);
				as_1.setFillAfter(false);
				as_1.setFillEnabled(true); 
				ivLeftLogo.startAnimation(as_1);
				
				// The listener is attached inside the same callback as startAnimation, before any
				// frame is drawn, so onAnimationEnd still fires for this run. It restarts the
				// whole timeline only while isRepeat holds.
				as_1.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(isRepeat){
							load();
						}
					}
				});
				
			}
		}, 1500);
		
	}
	
	/**
	 * 播放动画
	 */
	public void start() {
		if(layout!=null){ 
			// Later examples assume sizes that equal the design values, with a frame of 240 by
			// 204.
			realScale = ResourceUtil.getRealScale(204,240,context);
			int height = ResourceUtil.getRealSize(realScale, 204);
			int width = ResourceUtil.getRealSize(realScale, 240);
			FrameLayout fl = new FrameLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);

			fl.setLayoutParams(params);
			
			
			
			//两边logo
			int leftHeight = ResourceUtil.getRealSize(realScale, 131);
			int leftWidth = ResourceUtil.getRealSize(realScale, 120);
			int topMargin = ResourceUtil.getRealSize(realScale, 37);
			FrameLayout.LayoutParams  paramsleft = new FrameLayout.LayoutParams(leftWidth,leftHeight);
			ivLeftLogo = new ImageView(context);
			paramsleft.setMargins(0, topMargin, 0, 0);
			ivLeftLogo.setLayoutParams(paramsleft);
			ivLeftLogo.setBackgroundDrawable(ResourceUtil.bitmapToDrawable(ResourceUtil.getImageFromAssetsFile(context, "image/one.png")));
			
			FrameLayout.LayoutParams  paramsRight = new FrameLayout.LayoutParams(leftWidth,leftHeight);
			// The right half starts 15% of a half's width before the left half ends, so the two
			// overlap. With a width of 120 the margin is 120 - 18 = 102.
			paramsRight.setMargins((leftWidth - (int) (leftWidth * 0.15)), topMargin, 0, 0);
			ivRightLogo = new ImageView(context);
			
			ivRightLogo.setLayoutParams(paramsRight);
			ivRightLogo.setBackgroundDrawable(ResourceUtil.bitmapToDrawable(ResourceUtil.getImageFromAssetsFile(context, "image/two.png")));
			
			//中间合成
			FrameLayout.LayoutParams  paramsMiddle = new FrameLayout.LayoutParams(leftWidth,leftHeight);
			ivMiddleLogo = new ImageView(context);
			ivMiddleLogo.setLayoutParams(paramsMiddle);
			// Margins set after setLayoutParams still apply because the view holds this same
			// params object and has not been laid out yet. A margin of 60 for a width of 120 spans
			// the image from 60 to 180.
			paramsMiddle.setMargins(leftWidth/2, topMargin, 0, 0);
			ivMiddleLogo.setBackgroundDrawable(ResourceUtil.bitmapToDrawable(ResourceUtil.getImageFromAssetsFile(context, "image/to.png")));
			
			//旋转光圈
			int circleValue = ResourceUtil.getRealSize(realScale, 170);
			FrameLayout.LayoutParams  paramsCir = new FrameLayout.LayoutParams(circleValue,circleValue);
			ivMiddleLogo.setVisibility(View.GONE);
			
			ivCircle = new ImageView(context);
			ivCircle.setLayoutParams(paramsCir);
			
			// Centres the ring on the combined image and in the frame. With a width of 120 and a
			// ring of 170 the left margin is 60 - 25 = 35, so the ring spans 35 to 205 around 120.
			// The top margin is (204 - 170) / 2 = 17.
			paramsCir.setMargins(leftWidth/2 - (circleValue - leftWidth)/2, (height - circleValue )/ 2, 0, 0);
			ivCircle.setBackgroundDrawable(ResourceUtil.bitmapToDrawable(ResourceUtil.getImageFromAssetsFile(context, "image/bg.png")));
			ivCircle.setVisibility(View.GONE);
			
			// Later children draw on top, so the left half covers the right half where they
			// overlap, and the ring covers the combined image.
			fl.addView(ivRightLogo);
			fl.addView(ivLeftLogo); 
			fl.addView(ivMiddleLogo);
			fl.addView(ivCircle);
			layout.addView(fl); 
			load();
		} 
		
		
	}
	
	/**
	 * 停止动画
	 */
	public void  stop() {
		// Callbacks already posted are not removed, so the loop stops when the current cycle's
		// last animation ends and finds the flag false.
		isRepeat = false;//停止循环
		if(layout!=null)
			layout.removeAllViews();
	}
	
	
}
