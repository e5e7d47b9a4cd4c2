/*
 * Handles the system DownloadManager's completion broadcast. The finished download's id is looked
 * up through the manager stored in ConstantValue. On success it clears the saved download record,
 * keeps the local file URI, passes the URI to ConstantValue when in game, and tells Lua
 * "UpdateSuccess" with SystemInfo.m_totalSize as both sizes.
 */
package com.lanveria.entity.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.entity.sysInfo.SystemInfo;
import com.lanveria.made.AppActivity;

import java.util.TreeMap;

public class UpdateReceiver extends BroadcastReceiver {
	 @Override
     @SuppressLint("NewApi")
     public void onReceive(Context context, Intent intent) {
		 String action = intent.getAction();
		 // Only the completion action is handled; any other broadcast does nothing.
		 if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// Without a stored manager nothing can be queried, and isUpdating is left
				// unchanged.
				if(ConstantValue.downloadManager == null) {
					return;
				}
				
				DownloadManager downloadManager = ConstantValue.downloadManager;
				// Cleared for every completion broadcast, before the status is known, so a failed
				// download also ends the updating state.
				ConstantValue.isUpdating = false;
				
				DownloadManager.Query query = new DownloadManager.Query();
				
				// A broadcast without the id extra gives 0, and the query then filters on id 0.
				long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				query.setFilterById(downloadID);
				Cursor cursor = null;
				try {
					cursor = downloadManager.query(query);
					if(cursor != null && cursor.moveToFirst()) {
						int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
	
						// Only STATUS_SUCCESSFUL is acted on; other statuses, and an empty cursor,
						// send nothing to Lua.
						switch(status) {
							case DownloadManager.STATUS_SUCCESSFUL:
								String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								SharedPreferences preferences = AppActivity.mActivity.getSharedPreferences("downloadInfo", Context.MODE_PRIVATE);
								Editor edit = preferences.edit();
								// Writes 0 under "downloadInfo"; commit writes it synchronously
								// before the event is sent.
								edit.putLong("downloadInfo", 0);
								edit.commit();
								ConstantValue.uriString = uriString;
								//java调用lua进行提示 
								TreeMap<String, Object> data = new TreeMap<String, Object>();
								if(ConstantValue.isInGame) {
									ConstantValue.updateReplaceVersion(context, uriString);
								}
								data.put("downloadSize",SystemInfo.m_totalSize);
								data.put("totalSize", SystemInfo.m_totalSize);
								String jsonString = new JsonUtil(data).toString();
								AppActivity.getHandler().luaCallEvent("UpdateSuccess", jsonString);
								break;
						}
					}
				} finally {
					// Closing in finally releases the cursor even if a read or the Lua call
					// throws.
					if(cursor != null) {
						cursor.close();
					}
				}
		 }
     }
}
