package com.solmelor.window;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.common.AnimationExecuter;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * The side panel for a page (type 14), on the left half of the screen, loading the given address. It
 * stays hidden until the page calls display().
 */
public class LeftHuodongPopuWindow extends HuodongWindow {

	LeftHuodongPopuWindow(Activity activity, String url, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(14, activity, hashmap);
		setBackground(StaticParameter.sub_huodonglayoutbg, JSONParseLayout.getSubHuodongLayoutBG());
		// Hidden before show(), so the dialog opens empty until the page calls display().
		mLayout.setVisibility(View.INVISIBLE);
		show(url, 0.5f, 1f, Gravity.LEFT);
	}

	/** Shows the panel, sliding in. */
	public void display() {
		mLayout.setVisibility(View.VISIBLE);
		// The in-animation plays again here, since the first one ran while the panel was
		// invisible.
		AnimationExecuter.execute(mActivity, StaticParameter.huodong_anim_in, mLayout, new AnimationExecuter.AnimSimpleListener());
	}
}
