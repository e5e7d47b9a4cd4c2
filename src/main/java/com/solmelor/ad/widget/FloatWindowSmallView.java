/*
 * A draggable floating ad icon hosted by WindowManager, whose constructor adds a GIF-capable image
 * child showing the normal icon. setParams must supply the window params before touches move it.
 * Press shows the pressed icon and moves past 8 dp drag the window. Release restores the normal
 * icon, then either opens the ad dialog chosen by the init entity's float state or snaps to the
 * left or right edge. Static x and y mirror the last window position.
 */
package com.solmelor.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.InitEntity;
import com.solmelor.ad.image.ImageLoader;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.Field;

/**
 * 悬浮窗
 */
public class FloatWindowSmallView extends LinearLayout {
	/**
	 * Static, so they hold the position last set by any instance.
	 */
	public static int x;
	public static int y;
	private float xInScreen;
	private float yInScreen;

	/**
	 * 记录系统状态栏的高度
	 */
	private static int statusBarHeight;
	private long upTime;
	private long downTime;
	/**
	 * Finger travel from the down point, compared with the 8 dp threshold for both dragging and
	 * clicking.
	 */
	float offsetX;
	float offsetY;

	private LanveriaGifImageView mtvFloat;

	private WindowManager windowManager;
	Context mContext;
	public int imageType = 0;	//广告内容是否是动态的
	/**
	 * Set only by setParams; drags and releases write into it, so it must be set before touch
	 * events arrive.
	 */
	private WindowManager.LayoutParams mParams;
	
	public static int viewWidth;
	public static int viewHeight;
	//按下时坐标
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	public FloatWindowSmallView(Context context) {
		super(context);
		mContext = context;
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		initView();//初始化界面
	}

	// 获取系统状态栏的高度，只在首次调用时加载，之后直接返回缓存值
	private int getStatusBarHeight() {
		if (statusBarHeight == 0) {
			try {
				// Reads the platform's internal status_bar_height dimension id by reflection; on
				// failure the cache stays 0, so the next call retries and y is left uncorrected.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = (Integer) field.get(o);
				statusBarHeight = getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	private void updateViewPosition() {
		// The window's top-left is the touch point minus the in-view offset; a touch at (500,300)
		// with offset (20,30) puts the window at (480,270).
		mParams.x = (int) (xInScreen - xInView);
		mParams.y = (int) (yInScreen - yInView);
		x = (int) (xInScreen - xInView);
		y = (int) (yInScreen - yInView);
		windowManager.updateViewLayout(this, mParams);
	}
	/**
	 * 初始化界面，绑定控件
	 */
	public void initView() {
		mtvFloat = new LanveriaGifImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mtvFloat.setLayoutParams(lp);
		addView(mtvFloat);
		
		//获取悬浮按钮的宽高
		viewWidth = mtvFloat.getLayoutParams().width;
		viewHeight = mtvFloat.getLayoutParams().height;
		
		Bitmap bm = JSONParseLayout.getImageFromAssetsFile(mContext, "image/ad_float_normal.png");
		// Uses the server icon URL if one is set, with the bundled asset as fallback; this call
		// passes click 1, while the touch handlers pass 0.
		setFloatWindowBg(AdConstant.serverIconUrl, 1, bm);
	}
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
			//触摸点与view左上角的距离
			xInView = event.getX();
			yInView = event.getY();
			
			//触摸点距离屏幕左上角的距离
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY() - getStatusBarHeight();
			
			//当前触摸点在屏幕中的坐标
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			
			downTime = System.currentTimeMillis();
			Bitmap bm = JSONParseLayout.getImageFromAssetsFile(mContext, "image/ad_float_press.png");
			setFloatWindowBg(AdConstant.serverPressIconUrl,0, bm);
			break;
		case MotionEvent.ACTION_MOVE:
			MyWindowManager.lastTouchFloatViewTime = System.currentTimeMillis();
			xInScreen = event.getRawX();
			yInScreen = event.getRawY() - getStatusBarHeight();
			// 手指移动超出阈值时更新小悬浮窗的位置
			offsetX = xInScreen - xDownInScreen;
			offsetY = yInScreen - yDownInScreen;
			// Dragging starts only once either offset reaches 8 dp (16 px at density 2); offsets
			// are measured from the down point, so small jitter near it doesn't move the window.
			if (offsetX >= ScreenAdapterUtil.density*8 || offsetX <= -ScreenAdapterUtil.density*8 || offsetY <= -ScreenAdapterUtil.density*8 || offsetY >= ScreenAdapterUtil.density*8) {
				updateViewPosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			MyWindowManager.lastTouchFloatViewTime = System.currentTimeMillis();
			// Display width, used both for the midpoint test and as the right-edge x when
			// snapping.
			int maxX = windowManager.getDefaultDisplay().getWidth();
			windowManager.getDefaultDisplay().getHeight();

			Bitmap normalIcon = JSONParseLayout.getImageFromAssetsFile(mContext, "image/ad_float_normal.png");
			setFloatWindowBg(AdConstant.serverIconUrl, 0, normalIcon);
			upTime = System.currentTimeMillis();

			// 按下时间短且位移在阈值内，视为触发了单击事件
			offsetX = xInScreen - xDownInScreen;
			offsetY = yInScreen - yDownInScreen;
			boolean isClick = false;
			// A click needs under 500 ms and strictly less than 8 dp of travel on both axes.
			if (upTime - downTime < 500 
					&& offsetX < ScreenAdapterUtil.density*8 
					&& offsetX > -ScreenAdapterUtil.density*8 
					&& offsetY > -ScreenAdapterUtil.density*8 
					&& offsetY < ScreenAdapterUtil.density*8) {
				isClick = true;
				
				// With no init entity or an unmatched float state, a click opens nothing; the
				// interstitial and sudoku dialogs also need an interstitial entity or a non-empty
				// wall list.
				InitEntity initEntity = AdDataManagement.getInstance().getmInitEntity();
				if (initEntity != null) {
					String type = initEntity.getFloatState();
					if (type.equals(AdConstant.AD_TYPE_TABLE_SCREEN)
							&& AdDataManagement.getInstance().getInterstitialEntity() != null) {
						//插屏广告
						AdWindowsManager.getInstance().showInterstitialAdDialog(mContext,true,null);
					}else if (type.equals(AdConstant.AD_TYPE_SQUARES)
							&& AdDataManagement.getInstance().getWallList().size() > 0) {
						//九宫格广告
						AdWindowsManager.getInstance().showSudokuDialog(mContext, true, null);
					}else if (type.equals(AdConstant.AD_TYPE_ACTIVITY)) {
						//第三方渠道活动
						if (AdConstant.AD_ACTIVITY_TYPE.equals("common")) {//普通活动
							LanveriaAPI Api = LanveriaAPI.getInstance(mContext);
							// The activity URL is related_url, the API URL, the serialize URL and
							// related_act joined in that order.
							String url = StaticParameter.related_url+Api.getLanveriaData(mContext).getAPIUrl()+ Api.getLanveriaData(mContext).getSerializeUrl()+StaticParameter.related_act;
							AdWindowsManager.getInstance().showActivityFullScreenDialog(mContext, true, url);
						}else if(AdConstant.AD_ACTIVITY_TYPE.equals("custom_right_bar")){//自定义活动
							AdWindowsManager.getInstance().showSlidActivityDiaLog(mContext, true);
						}
					}else if (type.equals(AdConstant.AD_TYPE_H5)) {
						//奖励领取
						AdWindowsManager.getInstance().showRewardDialog(mContext,true,null);
					}
				}
			}
			
			if (!isClick) {
				// A non-click release snaps by touch x: on a 1080-wide display, a release at 700
				// puts the window at x 1080 and a release at 400 puts it at x 0.
				if (xInScreen > maxX / 2) {
					mParams.x = maxX;
					mParams.y = (int) (yInScreen - yInView);
				}else {
					mParams.x = 0;
					mParams.y = (int) (yInScreen - yInView);
				}
				windowManager.updateViewLayout(this, mParams);
				x = mParams.x;
				y = mParams.y;
			}
			break;
		}
		return true;
	}

	public void setFloatWindowBg(String url,int click,Bitmap defaultBitmap){
		// An empty URL shows the bundled bitmap with animation stopped. Otherwise the bundled
		// bitmap is shown first and ImageLoader then loads the URL, with a URL containing .gif
		// taking the animated path.
		if (url.equals("") && mtvFloat != null) {
			mtvFloat.stopMovie();
			mtvFloat.setImageBitmap(defaultBitmap);
		}else {
			if (url.contains(".gif")) {
				imageType = 1;//动态
			}else {
				imageType = 0;//静态
			}

			if (mtvFloat != null) {
				if (imageType == 0) {
					// Stopping the movie clears it, so onDraw falls back to drawing the bitmap.
					mtvFloat.stopMovie();
					mtvFloat.setImageBitmap(defaultBitmap);
					ImageLoader.getInstance().load(url, mtvFloat);
				}else {
					mtvFloat.setImageBitmap(defaultBitmap);
					ImageLoader.getInstance().load(url, mtvFloat,0,click);
				}
			}
		}
	}
	
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
		y = mParams.y;
		x = mParams.x;
	}

	public void updateViewSize(WindowManager.LayoutParams params) {
		// Ignored until setParams has run and while the view isn't shown; in that case the new
		// params aren't stored either.
		if (mParams != null && isShown()) {
			mParams = params;
			windowManager.updateViewLayout(this, mParams);
		}
	}

}
