package com.solmelor.window;

import android.app.Activity;
import android.view.Gravity;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * The full-screen activity centre (type 11): the activity page with the API parameters and signature,
 * one activity's page when an activity id is set.
 */
public class HuodongPopuWindow extends HuodongWindow {

	HuodongPopuWindow(Activity activity, String api, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(11, activity, hashmap);
		setBackground(StaticParameter.huodonglayoutbg, JSONParseLayout.getHuodongLayoutBG());
		// act_id is appended only when StaticParameter.is_act_id is set, after the serialized API
		// parameters.
		String url = StaticParameter.huodongUrl + api + LanveriaAPI.getInstance(activity).getLanveriaData(activity).getSerializeUrl()
				+ (StaticParameter.is_act_id ? "&act_id=" + StaticParameter.act_id : "");
		// Full width and height, so show() leaves the dialog's size alone.
		show(url, 1f, 1f, Gravity.CENTER);
	}
}
