/*
 * Handles a click on an app ad. A download already queued for the ad group shows a toast, an
 * installed package is launched, and a downloaded apk is installed. Otherwise the app is
 * downloaded through DownloadManager with a click report ("imei" mode), or a click URL is opened
 * in the browser. Queued downloads live in DownloadCompleteBroadcastReceiver.downLoadHashMap,
 * keyed by download id, which checkIsDownload scans. Toast text follows the device language.
 */
package com.solmelor.ad.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.solmelor.ad.broadcast.DownloadCompleteBroadcastReceiver;
import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.network.ResponseListener;
import com.solmelor.ad.network.ResponseResult;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.network.request.ServerRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownAppUtil {

	/**
	 * 判断该广告组的应用是否正在下载
	 */
	public static boolean checkIsDownload(int adGroupid) {

		// A linear scan of the shared map that stops at the first entry with a matching ad group
		// id.
		boolean isDown = false;

		Iterator<Map.Entry<Long, AdEntity>> iter = DownloadCompleteBroadcastReceiver.downLoadHashMap
				.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<Long, AdEntity> entry = iter.next();

			if (entry.getValue().getAdgroup_id() == adGroupid) {
				isDown = true;
				break;
			}
		}

		return isDown;
	}

	/**
	 * 如果之前有相同apk路径的文件 删除旧的
	 */
	private static void reUseFolderPath(String path) {

		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 根据应用名生成apk文件名，只保留最后一级名称
	 */
	private static String getApkFileName(String name) {
		// File.getName drops any directory part, so "a/Game" gives "Game.apk"; a null name gives
		// "null.apk".
		return new File(name + ".apk").getName();
	}

	public static void startDown(final AdEntity adEntity, Context context,
			final boolean isAp) {

		try {

			String currentLanguage = PhoneInfoUtil
					.getLocalLanguage(context);

			String netDowning;

			// Exact case-insensitive matches for five locales and a prefix match for Arabic, so
			// "ar_EG" picks the Arabic text; anything else gets English.
			if (currentLanguage.equalsIgnoreCase("zh_CN")) {
				netDowning = AdConstant.netDowning_zh;

			} else if (currentLanguage.equalsIgnoreCase("zh_TW")) {
				netDowning = AdConstant.netDowning_zhtw;

			} else if (currentLanguage.startsWith("ar")) {
				netDowning = AdConstant.netDowning_ar;

			} else if (currentLanguage.equalsIgnoreCase("th_TH")) {
				netDowning = AdConstant.netDowning_th;

			} else if (currentLanguage.equalsIgnoreCase("vi_VN")) {
				netDowning = AdConstant.netDowning_vi;

			} else if (currentLanguage.equalsIgnoreCase("in_ID")) {
				netDowning = AdConstant.netDowning_in;

			} else {
				netDowning = AdConstant.netDowning_en;
			}

			List<AdEntity> clickAdList = new ArrayList<AdEntity>();
			List<String> names = PackageUtil.getAllPackageName(context);
			boolean isHas = false;
			for (String str : names) {
				if (str.equals(adEntity.getPackage_name())) {// 当前点击的包名已经安装就启动APP
					isHas = true;
					break;
				}
			}

			// A queued download takes precedence over the installed check, so clicking again only
			// repeats the toast.
			if (DownAppUtil.checkIsDownload(adEntity.getAdgroup_id())) {
				Toast.makeText(context, adEntity.getName() + netDowning,
						Toast.LENGTH_LONG).show();
			} else {
				if (isHas) {

					AdWindowsManager.getInstance().cancelDialog();

					PackageUtil.startAPP(adEntity.getPackage_name(), context);

				} else {
					// Matches the destination that startDownApp gives DownloadManager, so a
					// finished download is installed here instead of being fetched again.
					String path = "/Download_Ad/"
							+ getApkFileName(adEntity.getName());
					String absolutePath = Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + path;
					File file = new File(absolutePath);
					if (file != null && file.exists()) {

						AdWindowsManager.getInstance().cancelDialog();

						PackageUtil.installApp(context, absolutePath);
					} else {
						clickAdList.clear();
						clickAdList.add(adEntity);

						String reportData = RequestConfig
								.getReportData(clickAdList);

						// Any report_mode other than "imei" goes to the browser; an exception here
						// is absorbed by the outer catch, leaving the click with no effect.
						if (adEntity.getReport_mode().equals(
								"imei")) {// 走应用内下载
							// 应用内下载APP
							startDownApp(context, adEntity);
							// 这里上报给服务器的是点击事件
							if (isAp) {
								AdDataManagement.getInstance().reportAdEvent(
										"click", reportData,
										context,
										new ResponseListener<ResponseResult>() {

											@Override
											public void onSuccess(
													ResponseResult response) {

											}

											@Override
											public void onError(
													ResponseResult response) {

											}
										});
							}
						} else {// 走系统浏览器下载

							AdWindowsManager.getInstance().cancelDialog();

							Uri uri = Uri.parse(ServerRequest.getRequestUrl(
									"click", "", reportData,
									context));
							// FLAG_ACTIVITY_NEW_TASK is required because context need not be an
							// Activity.
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 点击广告后通过系统DownloadManager下载App
	 */
	@SuppressLint("NewApi")
	public static void startDownApp(Context activity, AdEntity entity) {

		// Repeats startDown's language choice and also picks the no-network message.
		String currentLanguage = PhoneInfoUtil
				.getLocalLanguage(activity);

		String netDowning;
		String netWorkString;

		if (currentLanguage.equalsIgnoreCase("zh_CN")) {
			netDowning = AdConstant.netDowning_zh;
			netWorkString = AdConstant.netWorkString_zh;

		} else if (currentLanguage.equalsIgnoreCase("zh_TW")) {
			netDowning = AdConstant.netDowning_zhtw;
			netWorkString = AdConstant.netWorkString_zhtw;

		} else if (currentLanguage.startsWith("ar")) {
			netDowning = AdConstant.netDowning_ar;
			netWorkString = AdConstant.netWorkString_ar;

		} else if (currentLanguage.equalsIgnoreCase("th_TH")) {
			netDowning = AdConstant.netDowning_th;
			netWorkString = AdConstant.netWorkString_th;
		} else if (currentLanguage.equalsIgnoreCase("vi_VN")) {
			netDowning = AdConstant.netDowning_vi;
			netWorkString = AdConstant.netWorkString_vi;
		} else if (currentLanguage.equalsIgnoreCase("in_ID")) {
			netDowning = AdConstant.netDowning_in;
			netWorkString = AdConstant.netWorkString_in;
		} else {
			netDowning = AdConstant.netDowning_en;
			netWorkString = AdConstant.netWorkString_en;
		}

		// 判断网络是否通信当前的状态,还是网络是否可用
		boolean isActive = NetworkUtil.isNetworkAvailable(activity);
		// Without a network, only the toast is shown and nothing is queued.
		if (!isActive) {
			Toast.makeText(activity, netWorkString, Toast.LENGTH_LONG).show();
		} else {

			if (entity != null) {

				try {

					String url = entity.getLink_url();

					if (url != null && !url.equals("")) {
						Uri urls = Uri.parse(entity.getLink_url());
						DownloadManager.Request mDownRequest = new DownloadManager.Request(
								urls);
						mDownRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
								| DownloadManager.Request.NETWORK_MOBILE);// 设置可用网络
						mDownRequest.setAllowedOverRoaming(false);
						MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
						// An unrecognised extension yields a null MIME type, which is passed on as
						// is.
						String type = mimeTypeMap
								.getMimeTypeFromExtension(MimeTypeMap
										.getFileExtensionFromUrl(url));
						mDownRequest.setMimeType(type);
						mDownRequest.setShowRunningNotification(true);
						mDownRequest.setVisibleInDownloadsUi(true);

						mDownRequest
								.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						// sdcard的Download目录下的Download_Ad文件夹
						String apkName = getApkFileName(entity.getName());
						// The old file is deleted only when no download for this ad group is in
						// the map, so a running download's target is kept; a new request is queued
						// either way.
						boolean isAdd = checkIsDownload(entity.getAdgroup_id());

						if (!isAdd) {
							reUseFolderPath(Environment
									.getExternalStoragePublicDirectory(
											Environment.DIRECTORY_DOWNLOADS + "/Download_Ad/" + apkName)
									.getAbsolutePath());
						}

						Toast.makeText(activity,
								entity.getName() + netDowning,
								Toast.LENGTH_LONG).show();

						mDownRequest.setDestinationInExternalPublicDir(
								Environment.DIRECTORY_DOWNLOADS, "Download_Ad/" + apkName);

						DownloadManager mDownManager = (DownloadManager) activity
								.getSystemService(Context.DOWNLOAD_SERVICE);

						long id = mDownManager.enqueue(mDownRequest);

						// Recording the id makes checkIsDownload report this ad group as
						// downloading.
						DownloadCompleteBroadcastReceiver.downLoadHashMap.put(
								id, entity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
