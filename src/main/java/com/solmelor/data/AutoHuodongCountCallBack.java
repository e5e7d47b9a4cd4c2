package com.solmelor.data;

import com.solmelor.base.LanveriaCallBack;

/**
 * After the activity-count address is checked: counts the activities when it answers, otherwise checks
 * again once and counts when that succeeds.
 */
public class AutoHuodongCountCallBack implements LanveriaCallBack {

	private final LanveriaAPI.LanveriaData mData;

	public AutoHuodongCountCallBack(LanveriaAPI.LanveriaData data) {
		mData = data;
	}

	@Override
	public void execute(boolean bool) {
		if (bool) {
			mData.HuodongCount();
		} else {
			// Only one retry: if this check also fails, the activities are not counted.
			StaticParameter.AutoHuodongCountCheck2(new LanveriaCallBack() {
				@Override
				public void execute(boolean ok) {
					if (ok) {
						mData.HuodongCount();
					}
				}
			});
		}
	}
}
