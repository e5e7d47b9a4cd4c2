package com.lanveria.application;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanveria.entity.sysInfo.SystemInfo;
import com.lanveria.made.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Values shared by the game shell, and the game's update state.
 */
public class ConstantValue {

	/** Permission request codes; the plugin SDK uses 20001..20100. */
	public static final int REQUEST_CODE_START = 101;
	public static final int REQUEST_CODE_STORAGE = 102;
	public static final int REQUEST_CODE_SMS = 103;
	public static final int REQUEST_CODE_CAMERA = 104;

	/** Handed to Lua as "rat" in android_app_info. */
	public static String rat = "";

	/** Whether the player is in a game (set by Lua); an update then replaces the game's files. */
	public static boolean isInGame = false;
	/** Whether the update download runs. */
	public static boolean isUpdating = false;
	/** The downloaded update package. */
	public static String uriString = null;
	public static DownloadManager downloadManager = null;

	/**
	 * Gets the resource status; runs before Lua starts. Picks up the update download the game started
	 * (its id in preferences "downloadInfo", 0 when none): whether it still runs and its size.
	 */
	public static void initResStatus() {
		// AppActivity.mActivity must be set before this runs.
		Context context = AppActivity.mActivity;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = context.getSharedPreferences("downloadInfo", Context.MODE_PRIVATE).getLong("downloadInfo", 0);
		// Reset first, so a missing, finished or failed download reads as not updating.
		isUpdating = false;
		if (id == 0) {
			return;
		}
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// Only pending, running and paused count as still running. Successful and failed
				// do not.
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				isUpdating = status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
						|| status == DownloadManager.STATUS_PAUSED;
				// DownloadManager reports -1 here until the size is known. With no row,
				// m_totalSize keeps its old value.
				SystemInfo.m_totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			}
		} finally {
			if (cursor != null) {
				// The cursor is closed even when a column read throws.
				cursor.close();
			}
		}
	}

	/**
	 * Replaces the game's version with the downloaded package (a zip of the game's Lua files and
	 * resources): its entries are written over the Lua files folder, AppActivity.getUpdatePath().
	 */
	public static void updateReplaceVersion(Context context, String uri) {
		File folder = new File(AppActivity.mActivity.getUpdatePath());
		try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
				ZipInputStream zip = new ZipInputStream(in)) {
			// Copies each entry in 8 KB chunks until read returns -1 at its end.
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				// Entry names are resolved against the update folder, so "res/a.png" becomes
				// <folder>/res/a.png.
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Creates missing parent folders before writing. Existing files are overwritten.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				}
			}
		} catch (Exception e) {
			// Errors are only logged, and entries already written stay in place.
			android.util.Log.e("ConstantValue", "updateReplaceVersion " + uri, e);
		}
	}
}
