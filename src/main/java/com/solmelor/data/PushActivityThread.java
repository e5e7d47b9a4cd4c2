package com.solmelor.data;

import com.solmelor.base.PushCallBack;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the pushed activity from the related-activities address, with the API parameters and the
 * signature, and hands the reply to the callback (null when it failed).
 */
public class PushActivityThread extends Thread {

	private final LanveriaAPI.LanveriaData mData;
	private final PushCallBack mCallBack;

	public PushActivityThread(LanveriaAPI.LanveriaData data, PushCallBack callBack) {
		mData = data;
		mCallBack = callBack;
	}

	@Override
	public void run() {
		String result = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(StaticParameter.get_related + mData.getAPIUrl()
					+ mData.getSerializeUrl()).openConnection();
			connection.setRequestMethod("GET");
			// Any status but 200 leaves result null, as a thrown exception does.
			if (connection.getResponseCode() == 200) {
				result = new String(StaticParameter.convertIsToByteArray(connection.getInputStream()), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on this thread, not the main one, so the callback must move any UI work itself.
		mCallBack.execute(result);
	}
}
