package com.umeng.update;

/**
 * Part of the Umeng update agent stand-in (see UmengUpdateAgent): a check's result; status 0 with the
 * response when there is a newer version, 1 when there is none, 2 when the check waits for Wi-Fi, 3 when
 * the update source could not be read.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
