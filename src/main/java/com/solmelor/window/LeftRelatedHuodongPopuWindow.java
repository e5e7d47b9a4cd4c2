package com.solmelor.window;

import android.app.Activity;
import android.view.Gravity;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * The side panel for a related page (type 13), on the left half of the screen, loading the given address.
 */
public class LeftRelatedHuodongPopuWindow extends HuodongWindow {

	LeftRelatedHuodongPopuWindow(Activity activity, String url, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(13, activity, hashmap);
		setBackground(StaticParameter.sub_huodonglayoutbg, JSONParseLayout.getSubHuodongLayoutBG());
		// Half the screen's width, full height, against the left edge, and visible at once.
		show(url, 0.5f, 1f, Gravity.LEFT);
	}
}
