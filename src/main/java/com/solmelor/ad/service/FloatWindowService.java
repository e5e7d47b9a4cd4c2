/*
 * Keeps a small floating ad window in step with what is on screen, and counts elapsed seconds.
 * onStartCommand reads the "type" extra: 1 starts a 500 ms Timer running RefreshTask, 2 zeroes
 * pastTime and starts a 1 s Timer running PastTimeTask, and 3 stops the refresh Timer. RefreshTask
 * runs on the Timer thread, checks for a launcher or the host app in front, and posts every window
 * change through handler. onDestroy cancels both timers and zeroes pastTime.
 */
package com.solmelor.ad.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.datamanager.AdWindowsManager;
import com.solmelor.ad.entity.InitEntity;
import com.solmelor.ad.util.BLog;
import com.solmelor.ad.widget.MyWindowManager;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {

	/**
	 * Created when the service is constructed, so it is bound to that thread's looper; Runnables
	 * posted from the Timer threads run there rather than on the Timer thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Each Timer is null while it is not running; onStartCommand relies on this so a repeated
	 * start does not schedule a second Timer.
	 */
	private Timer pasttimer;
	private Timer timer;

	private String mappKey = "";
	private String mtoken = "";

	public static long firstServerTime = 0l;

	/**
	 * Incremented once per second by PastTimeTask, so it holds the seconds since the last type 2
	 * start; static so other classes can read it.
	 */
	public static long pastTime = 0l;

	/**
	 * Package names of every activity that answers a MAIN/HOME intent, which are the installed
	 * launchers.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * True when the top activity of the most recent task belongs to a launcher package; if no task
	 * is returned, get(0) throws and RefreshTask's catch absorbs it.
	 */
	private boolean isHome() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
		return getHomes()
				.contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * On API 21 and above this looks for a foreground process with reason code 0 whose reflected
	 * processState is 2, then compares its name to the package. A missing field, no match
	 * (currentInfo stays null) or any other exception ends in the catch and gives false. Older
	 * versions compare the top activity's package instead.
	 */
	public static boolean isRunningActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		boolean currentRunning = false;
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				ActivityManager.RunningAppProcessInfo currentInfo = null;
				Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
				for (ActivityManager.RunningAppProcessInfo app : appList) {
					if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && app.importanceReasonCode == 0) {
						Integer state = null;
						try {
							state = field.getInt(app);
						} catch (Exception e) {
						}
						if (state != null && state == 2) {
							currentInfo = app;
							break;
						}
					}
				}
				if (currentInfo.processName.equals(context.getPackageName())) {
					currentRunning = true;
				}
			} catch (Exception e) {
			}
		}else {
			List<ActivityManager.RunningTaskInfo> runningTasks  = am.getRunningTasks(1);
			if(!runningTasks.isEmpty()){
				ComponentName runningTopActivity = runningTasks.get(0).topActivity;
				if(null != runningTopActivity){
					currentRunning = runningTopActivity.getPackageName().equals(context.getPackageName());
				}
			}
		}
		return currentRunning;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		BLog.i("AD", "service onDestroy");

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		pastTime = 0l;

		if (pasttimer != null) {
			pasttimer.cancel();
		}

		pasttimer = null;
	}

	public void isShowFloat() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A missing extra reads as 0, so an intent with no type, or an unknown type, starts and
		// stops nothing.
		if (intent != null && intent.getIntExtra("type", 0) == 1) {

			if (timer == null) {
				timer = new Timer();
				// A delay of 0 runs the first check immediately.
				timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
			}

		} else if (intent != null && intent.getIntExtra("type", 0) == 2) {

			// Zeroed even when pasttimer is already running, so a repeated type 2 restarts the
			// count without adding a Timer.
			pastTime = 0l;
			if (pasttimer == null) {
				pasttimer = new Timer();
				pasttimer.scheduleAtFixedRate(new PastTimeTask(), 0, 1000);
			}
		} else if (intent != null && intent.getIntExtra("type", 0) == 3) {

			// Stops refreshing only; the window is left as it is and pasttimer keeps counting.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The catch below absorbs every exception, because an exception escaping a TimerTask ends its
	 * Timer and refreshing would stop for good.
	 */
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			try {
				if ((isHome()) && (MyWindowManager.isWindowShowing())) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							MyWindowManager
									.removeSmallWindow(FloatWindowService.this);
							AdWindowsManager.getInstance().cancelDialog();
						}
					});
				} else if (isRunningActivity(FloatWindowService.this)) {
					handler.post(new Runnable() {

						@Override
						public void run() {

							if (MyWindowManager.isShow) {
								boolean canFloat = false;

								// canFloat becomes true only if the data for floatState's ad type
								// exists. That means an interstitial entity, a non-empty wall,
								// poster or circle list, or a non-empty related_url; the H5 type
								// always qualifies. Any other value removes the window, and a null
								// initEntity changes nothing.
								InitEntity initEntity = AdDataManagement
										.getInstance().getmInitEntity();

								if (initEntity != null) {

									String floatState = initEntity
											.getFloatState();

									if (floatState
											.equals(AdConstant.AD_TYPE_TABLE_SCREEN)) {
										if (AdDataManagement.getInstance()
												.getInterstitialEntity() != null) {
											canFloat = true;
										}

									} else if (floatState
											.equals(AdConstant.AD_TYPE_SQUARES)) {
										if (AdDataManagement.getInstance()
												.getWallList().size() > 0) {
											canFloat = true;
										}

									} else if (floatState
											.equals(AdConstant.AD_TYPE_SPECIAL_POSTER)) {
										if (AdDataManagement.getInstance()
												.getPosterList().size() > 0) {
											canFloat = true;
										}

									} else if (floatState
											.equals(AdConstant.AD_TYPE_CIRCLE)) {
										if (AdDataManagement.getInstance()
												.getCircleList().size() > 0) {
											canFloat = true;
										}

									} else if (floatState
											.equals(AdConstant.AD_TYPE_ACTIVITY)) {
										if (StaticParameter.related_url != null
												&& !StaticParameter.related_url
														.equals("")) {
											canFloat = true;
										}

									} else if (floatState
											.equals(AdConstant.AD_TYPE_H5)) {
										canFloat = true;
									}

									// Evaluated on every 500 ms tick while the host app is in
									// front.
									if (canFloat) {
										MyWindowManager
												.createSmallWindow(FloatWindowService.this);
									} else {
										MyWindowManager
												.removeSmallWindow(FloatWindowService.this);
									}

								}

							} else {
								MyWindowManager
										.removeSmallWindow(FloatWindowService.this);
							}
						}
					});
				} else {
					handler.post(new Runnable() {

						@Override
						public void run() {
							MyWindowManager
									.removeSmallWindow(FloatWindowService.this);
							AdWindowsManager.getInstance().cancelDialog();
						}
					});
				}
			} catch (Exception e) {

			}

		}

	}

	class PastTimeTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread once per second.
			pastTime++;
		}
	}
}
