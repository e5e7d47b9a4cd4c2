package com.lanveria.godsdk.callback;

/**
 * Results of the push alias and tag calls.
 */
public interface PushListener {
	void onAddAliasSuccess(CallbackStatus status, String info);

	void onAddAliasFailed(CallbackStatus status, String info);

	void onRemoveAliasSuccess(CallbackStatus status, String info);

	void onRemoveAliasFailed(CallbackStatus status, String info);

	void onSetTagsSuccess(CallbackStatus status, String info);

	void onSetTagsFailed(CallbackStatus status, String info);

	void onRemoveTagsSuccess(CallbackStatus status, String info);

	void onRemoveTagsFailed(CallbackStatus status, String info);
}
