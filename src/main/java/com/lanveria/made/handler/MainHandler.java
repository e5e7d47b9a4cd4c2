package com.lanveria.made.handler;

import com.lanveria.made.AppActivity;
import com.lanveria.made.AppHandler;

/**
 * The handler that AppActivity.CreateApp creates.
 */
public class MainHandler extends AppHandler {

	/**
	 * Adds nothing; everything is inherited from AppHandler.
	 */
	public MainHandler(AppActivity activity) {
		super(activity);
	}
}
