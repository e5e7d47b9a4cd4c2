/*
 * Handles download-complete broadcasts only for download ids that other code has put into the
 * static downLoadHashMap; all other ids are ignored. For a tracked id it asks DownloadManager for
 * the status, drops the entry, and on success looks up the local file name. If that file exists,
 * it closes the current ad dialog and starts an install view intent for the file. The two query
 * helpers each look up a single row by id and fall back to 0 or "" when no row is found or the
 * query throws.
 */
package com.solmelor.ad.broadcast;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.util.BLog;

import java.io.File;
import java.util.HashMap;

public class DownloadCompleteBroadcastReceiver extends BroadcastReceiver {

	public static String TAG = "DownloadCompleteBroadcastReceiver";

	/**
	 * Static so a download id can be registered before its broadcast arrives; each entry is
	 * removed once its completion has been handled.
	 */
	public static HashMap<Long, AdEntity> downLoadHashMap = new HashMap<Long, AdEntity>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

			try {
				// A missing extra yields 0, which is acted on only if id 0 was registered.
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);

				if (!downLoadHashMap.containsKey(downId)) {
					return;
				}

				// A status of 0 (no row or failed query) is not STATUS_SUCCESSFUL, so that entry
				// is dropped here too.
				int status = queryDownloadStatus(context, downId);

				if (status != DownloadManager.STATUS_SUCCESSFUL) {
					downLoadHashMap.remove(downId);
					return;
				}

				String path = queryDownloadName(context, downId);

				BLog.d(TAG, "download apk success!");

				// Removed before the install attempt, so a repeated broadcast for the same id
				// returns early at the containsKey check.
				downLoadHashMap.remove(downId);

				// queryDownloadName returns "" when no row is found, and the cursor column may
				// hold null.
				if (null != path && !path.equals("")) {
					File file = new File(path);

					if (file != null && file.exists()) {
						// The ad dialog is dismissed before the installer screen opens over it.
						AdWindowsManager.getInstance().cancelDialog();

						Intent installIntent = new Intent();

						try {
							installIntent.setAction(Intent.ACTION_VIEW);
							installIntent
									.addCategory(Intent.CATEGORY_DEFAULT);
							// NEW_TASK is required because the activity is started from a
							// receiver's Context, not from an Activity.
							installIntent
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							installIntent
									.setType("application/vnd.android.package-archive");

							// setDataAndType replaces the type set just above; the URI is built
							// directly from the local path.
							installIntent.setDataAndType(
									Uri.parse("file://" + path),
									"application/vnd.android.package-archive");

							context.startActivity(installIntent);
						} catch (Exception e) {
						}
					}

				}

			} catch (Exception e){
				
			}

		} else if (intent.getAction().equals(DownloadManager.STATUS_FAILED)) {

			long downId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			downLoadHashMap.remove(downId);
		}
	}

	/**
	 * 查询下载文件安装路径
	 */
	@SuppressLint("NewApi")
	public String queryDownloadName(Context context, long id) {
		String appName = "";

		try {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// Try-with-resources closes the cursor even if reading the column throws.
			try (Cursor c = downloadManager.query(new DownloadManager.Query()
					.setFilterById(id))) {
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					appName = c.getString(columnIndex);

					BLog.d(TAG, "query status is " + appName);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return appName;
	}

	/**
	 * 查询下载状态
	 */
	@SuppressLint("NewApi")
	public int queryDownloadStatus(Context context, long downId) {
		// 0 matches none of the DownloadManager STATUS_ constants, so callers can treat it as
		// "unknown".
		int status = 0;
		try {
			DownloadManager downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			Cursor c = downloadManager.query(new DownloadManager.Query()
					.setFilterById(downId));
			if (c.moveToFirst()) {
				int columnIndex = c
						.getColumnIndex(DownloadManager.COLUMN_STATUS);
				status = c.getInt(columnIndex);
				BLog.d(TAG, "query status is " + status);
			}
			
			if(c != null){
				c.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

}
