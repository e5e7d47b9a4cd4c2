package com.lanveria.made;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.lanveria.dummy.R;

/**
 * The start dialog: the game's name over the whole screen while the game starts.
 */
public class AppHelper {

	private static Context sContext = null;
	private static Dialog sStartDialog = null;

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * init must have run first, with a context that can show a dialog (an activity).
	 */
	public static void showStartDialog() {
		// A second call replaces the shown dialog instead of stacking another.
		dismissStartDialog();
		TextView name = new TextView(sContext);
		name.setText(R.string.app_name);
		name.setTextColor(Color.WHITE);
		name.setTextSize(32);
		name.setGravity(Gravity.CENTER);
		name.setBackgroundColor(Color.rgb(20, 40, 90));
		sStartDialog = new Dialog(sContext, android.R.style.Theme_NoTitleBar_Fullscreen);
		sStartDialog.setContentView(name);
		// The back key cannot dismiss it; only dismissStartDialog does.
		sStartDialog.setCancelable(false);
		sStartDialog.show();
	}

	public static void dismissStartDialog() {
		if (sStartDialog != null) {
			sStartDialog.dismiss();
			sStartDialog = null;
		}
	}
}
