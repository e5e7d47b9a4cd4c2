package com.solmelor.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.StaticParameter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 加载进度dialog
 */
public class LanveriaProgressDialog extends AlertDialog implements View.OnClickListener{

	public interface onCancelListener {
		public void onCancel();
	}

	private onCancelListener listener = null;

	private WeakReference<Activity> activityRef;
	private CharSequence mTitle;
	private ImageView mImageView;
	private AnimationDrawable animation;
	private TextView mTipsView;
	private Button loadingCancel;
	private Context _context;
	private View view;

	HashMap<String, HashMap<String, Integer>> _huodong_hashmap;

	public LanveriaProgressDialog(Activity context) {
		super(context);
		_context = context;
		activityRef = new WeakReference<Activity>(context);
	}

	public LanveriaProgressDialog(Activity context, CharSequence title,
			HashMap<String, HashMap<String, Integer>> _huodong_hashmap) {
		super(context);
		_context = context;
		mTitle = title;
		this._huodong_hashmap = _huodong_hashmap;

		activityRef = new WeakReference<Activity>(context);
	}

	public LanveriaProgressDialog(Activity context,
			HashMap<String, HashMap<String, Integer>> _huodong_hashmap) {
		super(context);
		_context = context;
		this._huodong_hashmap = _huodong_hashmap;
		activityRef = new WeakReference<Activity>(context);
	}

	private void cancelRequest() {
		if (StaticParameter.isHuodongWindow) {
			HuodongPopuWindow hpw = (HuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(11);
			if (hpw != null) {
				hpw.close(StaticParameter.huodong_anim_out);
			}
		} else if (StaticParameter.isLeftHuodongWindow) {
			LeftHuodongPopuWindow lhpw = (LeftHuodongPopuWindow) PopupwindowManager
					.getInstance()
					.getPopupWindow(14);
			if (lhpw != null) {
				lhpw.close(StaticParameter.huodong_anim_out);
			}
		} else if (StaticParameter.isLeftRelatedHuodongWindow) {
			LeftRelatedHuodongPopuWindow lrhpw = (LeftRelatedHuodongPopuWindow) PopupwindowManager
					.getInstance()
					.getPopupWindow(13);
			if (lrhpw != null) {
				lrhpw.close(StaticParameter.huodong_anim_out);
			}
		} else {
			SubHuodongPopuWindow shpw = (SubHuodongPopuWindow) PopupwindowManager
					.getInstance().getPopupWindow(12);
			if (shpw != null) {
				shpw.close(StaticParameter.huodong_anim_out);
			}
		}
	}

	public static LanveriaProgressDialog show(Activity context, CharSequence title) {
		LanveriaProgressDialog dialog = new LanveriaProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.mTitle = title;
		dialog.show();

		return dialog;
	}

	@Override
	public void dismiss() {
		if (activityRef.get() != null && !activityRef.get().isFinishing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		cancelRequest();
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = "res/02/loading.json";
		if (StaticParameter.screen_width <= 1280
				&& StaticParameter.screen_width > 860) {
			path = "res/01/loading.json";
		} else if (StaticParameter.screen_width <= 1920
				&& StaticParameter.screen_width > 1280) {
			path = "res/03/loading.json";
		}
		JSONParseLayout parse = new JSONParseLayout(_context);// 开始解析
		view = parse.decodeJSONLayout(path);

		ImageView imageViewBack = (ImageView) ((RelativeLayout) view)
				.getChildAt(0);
		if (StaticParameter.loading_dialog_bg != 0) {
			imageViewBack.setBackgroundResource(StaticParameter.loading_dialog_bg);
		}
		mImageView = (ImageView) ((RelativeLayout) view).getChildAt(1);
		if (StaticParameter.loading_dialog_show != 0) {
			mImageView.setImageResource(StaticParameter.loading_dialog_show);
		}
		if (StaticParameter.appid.equalsIgnoreCase("9302")) {
			// 图片控件居中
			RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) imageViewBack
					.getLayoutParams();
			backParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageViewBack.setLayoutParams(backParams);

			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
			imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageParams.setMargins(0, 0, 0, 0);
			imageParams.width = StaticParameter.screen_width * 320
					/ StaticParameter.standard_width;
			imageParams.height = StaticParameter.screen_height * 320
					/ StaticParameter.standard_height;
			mImageView.setLayoutParams(imageParams);

			mTipsView = (TextView) ((RelativeLayout) view).getChildAt(3);
			mTipsView.setVisibility(View.GONE);
		}
		if (StaticParameter.loading_dialog_show_anim != -1) {
			AnimationExecuter.execute(_context,
					StaticParameter.loading_dialog_show_anim, mImageView,
					new AnimationExecuter.AnimSimpleListener() {
						@Override
						public void onAnimationEnd(Animation anim) {
						}
					});
		}
		loadingCancel = (Button) ((RelativeLayout) view).getChildAt(2);
		if (StaticParameter.loading_button_bg != 0) {
			loadingCancel.setBackgroundResource(StaticParameter.loading_button_bg);
		}
		loadingCancel.setVisibility(StaticParameter.is_show_loading_cancel?View.VISIBLE:View.GONE);
		loadingCancel.setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is_return = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelRequest();
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			is_return = true;
		} else {
			is_return = super.onKeyDown(keyCode, event);
		}
		return is_return;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animation != null) {
			animation.stop();
		}
		mImageView.clearAnimation();
		mImageView.setAnimation(null);
	}

	public void setOnCancelListener(onCancelListener listener) {
		this.listener = listener;
	}

	public void setVisible(boolean visible) {
		view.setVisibility(visible?View.VISIBLE:View.GONE);
		mImageView.setVisibility(visible?View.VISIBLE:View.GONE);
		if (mTipsView != null) {
			mTipsView.setVisibility(visible?View.VISIBLE:View.GONE);
		}
		loadingCancel.setVisibility(visible?View.VISIBLE:View.GONE);
	}

	@Override
	public void show() {
		if (activityRef.get() != null && !activityRef.get().isFinishing()) {
			super.show();
		}
	}
}
