package com.solmelor.ad.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps: their package names, starting one, installing a downloaded one.
 */
public class PackageUtil {

	public static List<String> getAllPackageName(Context context) {
		List<String> names = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			names.add(info.packageName);
		}
		return names;
	}

	public static void startAPP(String packageName, Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}

	public static void installApp(Context context, String apkPath) {
		Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}
}
