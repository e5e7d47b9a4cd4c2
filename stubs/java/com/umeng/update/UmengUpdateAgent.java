package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Umeng's update agent (the client of Umeng's update service, which no registry serves).
 * The update source is a JSON document at the address in {@link #updateSource} (set it before a check,
 * e.g. to "http://127.0.0.1:PORT/update.json"):
 *
 * <pre>{"versionCode": 2, "version": "1.1", "path": "http://127.0.0.1:PORT/game.apk", "size": "123456"}</pre>
 *
 * A check reads it off the main thread and compares versionCode with the app's version code: status 0
 * with the response when newer, else 1 ("no update"); 2 when update() waits for Wi-Fi; 3 when the source
 * cannot be read. A download fetches the package from path into the app's cache folder, reporting its
 * start, each percent and its end with the file's path. Listeners are called on the main thread. The
 * agent shows no dialog of its own, and always downloads the whole package.
 */
public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	/** The update source's address. */
	public static String updateSource = null;

	private static boolean sUpdateOnlyWifi = true;
	private static UmengDownloadListener sDownloadListener;
	private static UmengUpdateListener sUpdateListener;
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		sUpdateOnlyWifi = onlyWifi;
	}

	/** The agent shows no dialog, so the listener is never called. */
	public static void setDialogListener(UmengDialogButtonListener listener) {
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		sDownloadListener = listener;
	}

	/** The agent shows no dialog. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/** The agent always downloads the whole package. */
	public static void setDeltaUpdate(boolean delta) {
	}

	/** Checks for an update; waits for Wi-Fi when set to update only on Wi-Fi. */
	public static void update(Context context) {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (sUpdateOnlyWifi && (network == null || network.getType() != ConnectivityManager.TYPE_WIFI)) {
			answer(2, null);
			return;
		}
		forceUpdate(context);
	}

	/** Checks for an update on any network. */
	public static void forceUpdate(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream json = new ByteArrayOutputStream();
					copy(open(updateSource), json, 0, null);
					UpdateResponse response = new UpdateResponse(new JSONObject(json.toString("UTF-8")));
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					answer(response.versionCode > current ? 0 : 1, response.versionCode > current ? response : null);
				} catch (Exception e) {
					log("update source not read: " + e);
					answer(3, null);
				}
			}
		}).start();
	}

	private static void answer(final int status, final UpdateResponse response) {
		sMain.post(new Runnable() {
			@Override
			public void run() {
				if (sUpdateListener != null) {
					sUpdateListener.onUpdateReturned(status, response);
				}
			}
		});
	}

	private static File packageFile(Context context, UpdateResponse response) {
		return new File(context.getCacheDir(), "update-" + response.versionCode + ".apk");
	}

	/** The package of the response when it is already downloaded whole, else null. */
	public static File downloadedFile(Context context, UpdateResponse response) {
		File file = packageFile(context, response);
		String size = response.size != null ? response.size : response.target_size;
		return file.isFile() && size != null && String.valueOf(file.length()).equals(size) ? file : null;
	}

	public static void startDownload(final Context context, final UpdateResponse response) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = packageFile(context, response);
				File part = new File(file.getPath() + ".part");
				post(-1, null);
				try {
					HttpURLConnection connection = open(response.path);
					try (OutputStream out = new FileOutputStream(part)) {
						copy(connection, out, connection.getContentLength(), new int[] { 0 });
					}
					if (!part.renameTo(file)) {
						throw new java.io.IOException("cannot write " + file);
					}
					post(101, file.getPath());
				} catch (Exception e) {
					log("download failed: " + e);
					part.delete();
					post(102, null);
				}
			}
		}).start();
	}

	/** To the download listener on the main thread: -1 start, 0..100 a percent, 101 done, 102 failed. */
	private static void post(final int step, final String file) {
		sMain.post(new Runnable() {
			@Override
			public void run() {
				if (sDownloadListener == null) {
					return;
				}
				if (step < 0) {
					sDownloadListener.OnDownloadStart();
				} else if (step <= 100) {
					sDownloadListener.OnDownloadUpdate(step);
				} else {
					sDownloadListener.OnDownloadEnd(step == 101 ? 1 : 0, file);
				}
			}
		});
	}

	private static HttpURLConnection open(String address) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException(address + ": HTTP " + connection.getResponseCode());
		}
		return connection;
	}

	/** Copies the body; with a percent holder, reports each new percent of total. */
	private static void copy(HttpURLConnection connection, OutputStream out, long total, int[] percent) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				if (percent != null && total > 0 && done * 100 / total > percent[0]) {
					percent[0] = (int) (done * 100 / total);
					post(percent[0], null);
				}
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Starts the system installer for the package. */
	public static void startInstall(Context context, File file) {
		Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	private static void log(String msg) {
		if (com.umeng.common.Log.LOG) {
			Log.i(TAG, msg);
		}
	}
}
