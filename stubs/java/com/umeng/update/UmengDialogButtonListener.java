package com.umeng.update;

/**
 * Part of the Umeng update agent stand-in (see UmengUpdateAgent): a button of the agent's update dialog.
 */
public interface UmengDialogButtonListener {
	void onClick(int status);
}
