package com.lanveria.godsdk.callback;

/**
 * A PushListener that ignores every result; override what is needed.
 */
public class DefaultPushListener implements PushListener {
	/**
	 * Each method ignores its result, so a subclass overrides only what it needs.
	 */
	@Override
	public void onAddAliasSuccess(CallbackStatus status, String info) {
	}

	@Override
	public void onAddAliasFailed(CallbackStatus status, String info) {
	}

	@Override
	public void onRemoveAliasSuccess(CallbackStatus status, String info) {
	}

	@Override
	public void onRemoveAliasFailed(CallbackStatus status, String info) {
	}

	@Override
	public void onSetTagsSuccess(CallbackStatus status, String info) {
	}

	@Override
	public void onSetTagsFailed(CallbackStatus status, String info) {
	}

	@Override
	public void onRemoveTagsSuccess(CallbackStatus status, String info) {
	}

	@Override
	public void onRemoveTagsFailed(CallbackStatus status, String info) {
	}
}
