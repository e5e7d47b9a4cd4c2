package com.tencent.tauth;

/**
 * Part of the QQ SDK stand-in (see Tencent): the result of a share.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
