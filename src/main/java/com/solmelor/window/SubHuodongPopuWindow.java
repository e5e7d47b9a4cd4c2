package com.solmelor.window;

import android.app.Activity;
import android.view.Gravity;

import com.solmelor.base.JSONParseLayout;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * The related-activity window (type 12), over the middle of the screen: the related address with the API
 * parameters and signature. Its frame is the host's drawable when one is given.
 */
public class SubHuodongPopuWindow extends HuodongWindow {

	SubHuodongPopuWindow(Activity activity, String api, int res, HashMap<String, HashMap<String, Integer>> hashmap) {
		super(12, activity, hashmap);
		// The host's res comes first, then sub_huodonglayoutbg, then the asset art.
		setBackground(res != 0 ? res : StaticParameter.sub_huodonglayoutbg, JSONParseLayout.getSubHuodongLayoutBG());
		String url = StaticParameter.related_url + api + LanveriaAPI.getInstance(activity).getLanveriaData(activity).getSerializeUrl()
				+ StaticParameter.related_act;
		// 80% of each side, centred; e.g. a 1080x1920 screen gives 864x1536.
		show(url, 0.8f, 0.8f, Gravity.CENTER);
	}
}
