/*
 * Starts a view animation chosen by an integer code, building each animation on first use and
 * caching it in a static map so later calls reuse the same object. Codes -1 to 6 are built in code
 * as slides, a spin or bounce drops; any other code is loaded as an animation resource id. The
 * listener is attached on every call, and the static flag s changes the easing of code 5.
 */
package com.solmelor.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.solmelor.base.JSONParseLayout;

import java.util.HashMap;

public class AnimationExecuter {
	/**
	 * No-op listener, so callers override only the callbacks they need.
	 */
	public static class AnimSimpleListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	/**
	 * One Animation per code is shared by every view that runs it, so each call replaces the
	 * listener set by the previous one.
	 */
	public static HashMap<Integer, Animation> animation = new HashMap<Integer, Animation>();

	public static void execute(Context context, int type, View view,
			AnimSimpleListener listener) {
		Animation o = animation.get(type);
		if (o == null) {
			switch (type) {
			// From and to X are both one view width, so the view holds shifted right by its own
			// width for 500 ms.
			case -1:
				o = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 1f,
						TranslateAnimation.RELATIVE_TO_SELF, 1f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f);
				o.setDuration(500);
				animation.put(type, o);
				break;
			// Slides right by the view's own width.
			case 0:
				o = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f);
				o.setDuration(500);
				animation.put(type, o);
				break;
			// Slides down by the view's own height.
			case 1:
				o = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1f);
				o.setDuration(500);
				animation.put(type, o);
				break;
			case 2:
				// Spins endlessly around the view's centre.
				o = new RotateAnimation(0f, 360f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				o.setDuration(500);
				o.setRepeatCount(Animation.INFINITE);
				animation.put(type, o);
				break;
			// Slides in from one width to the right.
			case 3:
				o = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 1f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f);
				o.setDuration(500);
				animation.put(type, o);
				break;
			// Slides up into place from one height below.
			case 4:
				o = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f,
						TranslateAnimation.RELATIVE_TO_SELF, 1f,
						TranslateAnimation.RELATIVE_TO_SELF, 0f);
				o.setDuration(500);
				animation.put(type, o);
				break;
			case 5:
				JSONParseLayout slideDownLayout = new JSONParseLayout(context);
				// Absolute offsets: moves down from 0 to the distance getMarginSize returns.
				o = new TranslateAnimation(0f, 0f, 0f, slideDownLayout.getMarginSize("15|auto", 1));
				o.setDuration(300l);
				o.setInterpolator(new Interpolator() {
					@Override
					public float getInterpolation(float x) {
						// With t = x−1 the curve runs from 0 at x=0 to 1 at x=1 and overshoots
						// between; e.g. x=0.9 gives 1.089, which (s false) bounce maps to
						// 4×0.14181² ≈ 0.080, while x=0.8 gives 1.312 and passes through
						// unchanged.
						float t = x - 1;
						x = t * t * (11 * t + 10) + 1;
						// s is read on every frame, so changing it affects the cached animation
						// too.
						if (x > 1 && x < 1.3f && !s)
							x = AnimationExecuter.bounce(x - 0.94719f);
						return x;
					}

				});
				((TranslateAnimation) o).setFillAfter(true);
				animation.put(type, o);
				break;
			case 6:
				JSONParseLayout slideUpLayout = new JSONParseLayout(context);
				// Moves from the margin offset up to minus the real size.
				o = new TranslateAnimation(0f, 0f,  slideUpLayout.getMarginSize("15|auto", 1), -slideUpLayout.getRealSize("82|auto", 1));
				o.setDuration(500l);
				animation.put(type, o);
				break;
			default:
				// The code is taken as an animation resource id; an unknown id makes loadAnimation
				// throw.
				o = AnimationUtils.loadAnimation(context, type);
				animation.put(type, o);
				break;
			}
		}
		// 用于判断动画是否结束，若结束则可关闭该页面或隐藏该视图
		o.setAnimationListener(listener);
		view.startAnimation(o);
	}

	// 为true时跳过滑动动画末尾的回弹
	public static boolean s = false;

	/**
	 * Quadratic used for the bounce step: 4t².
	 */
	private static float bounce(float t) {
		return t * t * 4f;
	}
}
