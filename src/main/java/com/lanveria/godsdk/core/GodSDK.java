/*
 * Lazily creates one shared instance that loads plugin entries from an assets XML file and builds
 * each plugin class by reflection. It starts each one with an inside listener that relays plugin
 * callbacks to the caller's listener on the main thread. initSDK checks manifest meta-data against
 * the version constants, then fills mPluginList and mSDKObjectMap, keyed by class name.
 * isQuitRequired, quit, release, callSpecialMethod and the plugin lookups all work from those two,
 * so they only see plugins once initSDK has run. getChannelSymbol separately reads a channel
 * string from an assets text file, falling back to the comment stored at the end of the APK's ZIP
 * structure.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SDKListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.GodSDKConfigParser.Plugin;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GodSDK implements ISDKPlugin {

	/**
	 * 应用者迭代器
	 */
	public static interface IGodSDKIterator<T> {
		/**
		 * getActivityRequestCode calls hasNext before each next, so an implementation ends the
		 * supply by returning false; each call hands out one code.
		 */
		boolean hasNext();

		T next();
	}

	/**
	 * Manifest meta-data key whose string value isVersionConfigRight compares with
	 * GODSDK_VERSION_NAME; the key below is read with getInt and compared with
	 * GODSDK_VERSION_CODE.
	 */
	public static final String LANVERIA_GODSDK_VERSION_CODE = "LANVERIA_GODSDK_VERSION_CODE";
	public static final String LANVERIA_GODSDK_VERSION_NAME = "LANVERIA_GODSDK_VERSION_NAME";

	private static final int GODSDK_VERSION_CODE = 2;

	private static final String GODSDK_VERSION_NAME = "0.0.0.2beta";

	private static final String TAG = "GodSDK";

	/**
	 * Public and non-final, so it can be pointed at another asset, but only before initSDK opens
	 * it.
	 */
	public static String GODSDK_CONFIG_FILENAME = "GodSDKPlugins.xml";

	public static String GODSDK_CHANNEL_SYMBOL_FILENAME = "GodSDKChannelSymbol.txt";

	/**
	 * Null means no lookup has been tried yet; an empty string means a lookup failed, which stops
	 * syncInitChannelSymbol from reopening the asset but still lets getChannelSymbol retry the APK
	 * comment.
	 */
	private static String GODSDK_SYMBOL = null;

	private static GodSDK instance = null;

	/**
	 * Created on the main looper by initPluginInfo; until then runOnMainThread can only fall back
	 * to sUIContext.
	 */
	private static Handler sMainThreadHandler;
	
	/**
	 * Static but assigned only by the constructor, so static code running before getInstance finds
	 * it null.
	 */
	private static Debug mDebug;

	private static Context sUIContext;

	/**
	 * Trace of a failing case: the first call finds null and tries the asset; if that fails the
	 * value becomes "", so the APK comment is read. If that also gives nothing, each later call
	 * skips the asset, because the value is no longer null, and rescans the APK.
	 */
	public static String getChannelSymbol(Context context) {

		if (TextUtils.isEmpty(GODSDK_SYMBOL)) {
			syncInitChannelSymbol(context);
		}

		if (TextUtils.isEmpty(GODSDK_SYMBOL)) {
			syncInitChannelSymbolByEOCDField(context);
		}

		return GODSDK_SYMBOL;
	}

	/**
	 * The null test runs unlocked; syncInit tests again under the class lock, so racing callers
	 * still build only one GodSDK.
	 */
	public static GodSDK getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	/**
	 * 同步读取APK文件末尾(EOCD)的注释字段,获取 GodSDK 渠道号
	 * 
	 * @param context
	 */
	private static synchronized void syncInitChannelSymbolByEOCDField(Context context) {
		PackageManager pm = context.getPackageManager();

		ApplicationInfo appInfo;
		try {
			appInfo = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
			// sourceDir is the path of the installed APK, which is a ZIP file, so its
			// end-of-central-directory record can be searched. A NameNotFoundException leaves the
			// symbol as it was.
			readComment(new File(appInfo.sourceDir));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static void readComment(File file) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			long index = raf.length();
			// Scans backwards from the last byte, and at each 0x06 byte tests whether the four
			// bytes ending there form the ZIP end-of-central-directory signature. For a 1000-byte
			// file with a 10-byte comment, the record starts at 968, so the match comes at i = 29
			// and the seek goes to 968.
			for (long i = 1; index - i >= 0; i++) {
				raf.seek(index - i);
				if (raf.readByte() == 0x06) {
					raf.seek(index - i - 3);
					byte[] bytes = new byte[4];
					raf.readFully(bytes);
					if (bytes[0] == 0x50 && bytes[1] == 0x4b && bytes[2] == 0x05 && bytes[3] == 0x06) {
						byte[] eocdFields = new byte[18];
						raf.readFully(eocdFields);
						// The last two of the 18 bytes after the signature hold the comment
						// length, little-endian: bytes 0x2C, 0x01 give 44 + 256 = 300.
						int commentLength = (eocdFields[16] & 0xff) | (eocdFields[17] & 0xff) << 8;
						System.out.println(commentLength + "");

						if (commentLength > 0) {
							byte[] commentBytes = new byte[commentLength];
							raf.readFully(commentBytes);

							String comment = new String(commentBytes, "UTF-8");
							// Keeps the text before the first ',' or ';' and then the part after
							// the first '='. For example "key=abc;x=1" gives "abc". A segment with
							// no '=' throws on index 1, and the catch below then sets the symbol
							// to "".
							String symbol = comment.split("[,;]")[0];

							GODSDK_SYMBOL = symbol.split("=")[1];
						}

						// Stops at the first signature found from the end, whether or not it
						// carried a comment.
						break;
					}
				}
			}

		} catch (Exception e) {
			// mDebug is created only in the GodSDK constructor, which getChannelSymbol may precede.
			if (mDebug != null) {
				mDebug.e("readComment Exception ", e);
			}
			// Any failure leaves an empty string rather than null, so getChannelSymbol returns ""
			// and syncInitChannelSymbol will not rerun.
			GODSDK_SYMBOL = "";
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 同步读取assets中自定义内容来获取 GodSDK 渠道号
	 * 
	 * @param context
	 */
	private static synchronized void syncInitChannelSymbol(Context context) {
		// Only acts while the value is null, so once a read has failed and left "" the asset is
		// not opened again.
		if (GODSDK_SYMBOL == null) {
			InputStreamReader isr = null;
			BufferedReader br = null;
			try {
				isr = new InputStreamReader(
						context.getResources().getAssets().open(GODSDK_CHANNEL_SYMBOL_FILENAME));
				br = new BufferedReader(isr);
				String symbol = "";
				String line = null;
				// Lines are joined with no separator, then every space is removed: "ab c" followed
				// by " d" becomes "abcd"; trim only strips other whitespace at the two ends.
				while ((line = br.readLine()) != null) {
					symbol += line;
				}
				br.close();
				br = null;
				isr.close();
				isr = null;
				GODSDK_SYMBOL = symbol.replace(" ", "").trim();
			} catch (IOException e) {
				// A missing asset ends here, and the empty value lets getChannelSymbol move on to
				// the APK comment.
				GODSDK_SYMBOL = "";
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (IOException e) {
					}
				}
				if (isr != null) {
					try {
						isr.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new GodSDK();
		}
	}

	/**
	 * With no handler yet and no Activity context, the action is not run at all.
	 */
	public static void runOnMainThread(Runnable action) {
		if (sMainThreadHandler != null) {
			sMainThreadHandler.post(action);
		} else if (sUIContext != null && sUIContext instanceof Activity) {
			((Activity) sUIContext).runOnUiThread(action);
		}
	}

	private boolean mDebugMode;

	// 外部的用户监听器
	private SDKListener mOutsideSdkListener;

	/**
	 * 内部监听器
	 */
	private SDKListener mInsideListener = new SDKListener() {

		@Override
		public void onInitFailed(final CallbackStatus status) {

			// This listener is handed to every plugin's initSDK and quit. Init and cancel results
			// are forwarded one for one, so with three plugins the outside listener can get
			// onInitSuccess three times.
			mDebug.i("真实第三方SDK 初始化失败");
			// 真实第三方SDK初始化失败后,直接调用 mOutsideSdkListener.onInitFailed()回调
			// 在UI线程回调
			if (mOutsideSdkListener != null) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						mOutsideSdkListener.onInitFailed(status);
					}
				});
			}
		}

		@Override
		public void onInitSuccess(final CallbackStatus status) {
			mDebug.i("真实第三方SDK 初始化成功");
			// 真实第三方SDK初始化成功后,直接调用 mOutsideSdkListener.onInitSuccess()回调
			// 在UI线程回调
			if (mOutsideSdkListener != null) {

				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						mOutsideSdkListener.onInitSuccess(status);
					}
				});
			}
		}

		@Override
		public void onQuitCancel(final CallbackStatus status) {
			mDebug.i("真实第三方SDK 退出取消");
			if (mOutsideSdkListener != null) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						mOutsideSdkListener.onQuitCancel(status);
					}
				});
			}
		}

		@Override
		public void onQuitSuccess(final CallbackStatus status) {
			mDebug.i("真实第三方SDK 退出成功");
			// Counts quit successes and forwards only when the count reaches the number of plugins
			// isQuitRequired listed. With two such plugins, the first success does nothing and the
			// second forwards its own status. quit resets the count before each round.
			mAlreadyQuitSDKNum += 1;
			if (mQuitRequiredClassName.size() == mAlreadyQuitSDKNum) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						mOutsideSdkListener.onQuitSuccess(status);
					}
				});
			}
		}
	};

	/**
	 * Set by initSDK on every call that finds init not yet successful; a later retry replaces it.
	 */
	private IGodSDKIterator<Integer> mActivityRequestCodeIterator;

	private List<Plugin> mPluginList = null;

	private boolean mIsInitSuccess = false;

	/**
	 * 保护 mIsInitSuccess 读写的锁.
	 */
	private Object mInitLock = new Object();

	/**
	 * Created on the first initPluginInfo and kept across failed attempts, so plugins built by an
	 * earlier try are reused.
	 */
	private Map<String, SDKPluginProtocol> mSDKObjectMap;

	/**
	 * Once true, isQuitRequired answers from mQuitRequiredClassName without asking the plugins
	 * again.
	 */
	private boolean mIsQuitRequiredChecked = false;

	private List<String> mQuitRequiredClassName = new ArrayList<String>();

	private int mAlreadyQuitSDKNum = 0;

	private GodSDK() {
		mDebugMode = false;
		mOutsideSdkListener = null;
		// Assigns the static debugger, so getInstance must run before any code that logs through
		// mDebug without checking for null.
		mDebug = new Debug(this);
	}

	public Object callSpecialMethod(final String targetClassName, String sdkApiName, Map paramsMap,
			final SpecialMethodListener listener) {

		try {
			// An unknown class name, or a call before initSDK, returns null without calling the
			// listener. Only an exception reaches the listener, on the main thread, with status
			// 30100 and sub-status -2.
			if (mSDKObjectMap != null && mSDKObjectMap.containsKey(targetClassName)) {
				Object target = mSDKObjectMap.get(targetClassName);
				Class<?>[] parameterTypes = new Class<?>[] { Map.class, SpecialMethodListener.class };
				Object[] args = new Object[] { paramsMap, listener };
				// The target method must take exactly a Map and a SpecialMethodListener; its
				// return value is passed straight back to the caller.
				return ReflectUtils.invokeMethod(targetClassName, sdkApiName, parameterTypes, target, args);
			}
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + sdkApiName + "Exception", e);
			if (listener != null) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(30100);
						status.setSubStatus(-2);
						status.setMsg("callSpecialMethod发生异常");
						listener.onCallFailed(status, null);
					}
				});
			}
		}
		return null;
	}

	/**
	 * 这里是同步获取RequestCode !<br>
	 * 代表的是Activity之间通信的标识.
	 * 
	 * @return
	 * @throws Exception
	 */
	/* package */synchronized int getActivityRequestCode() throws Exception {
		// Synchronized so that two callers cannot both pass hasNext and then take the same
		// remaining code.
		if (mActivityRequestCodeIterator == null) {
			throw new Exception("没有设置可以获取Activity Request Code 的Iterator!");
		}
		if (mActivityRequestCodeIterator.hasNext()) {
			return mActivityRequestCodeIterator.next();
		}
		throw new Exception("没有足够的Activity Request Code可供使用!");
	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	public Debug getDebugger() {
		return mDebug;
	}

	/* package 返回当前插件信息列表 */
	List<Plugin> getPluginList() {
		return mPluginList;
	}

	/**
	 * 
	 * @param plugin
	 *            给出认定为某种类型的插件
	 * @return 返回插件类型为 type 的插件列表
	 */
	/* package */List<Plugin> getPluginListByType(IPlugin plugin) throws Exception {
		PluginType type = plugin.getPluginType();
		return getPluginListByType(type);
	}

	/**
	 * 
	 * @param type
	 * @return 返回插件类型为 type 的插件列表
	 */
	/* package */List<Plugin> getPluginListByType(PluginType type) throws Exception {
		List<Plugin> plugins = null;
		// Returns null when no plugins are loaded, but an empty list when none match. Matching is
		// by bit mask: a plugin whose type string is "3" matches types 1 and 2 but not 4.
		// Non-numeric types are logged and skipped.
		if (mPluginList != null && mPluginList.size() != 0) {
			plugins = new ArrayList<Plugin>();
			for (Plugin plugin : mPluginList) {
				try {
					int integerType = Integer.valueOf(plugin.getPluginType());
					if ((integerType & type.getType()) == type.getType()) {
						plugins.add(plugin);
					}
				} catch (NumberFormatException e) {
					mDebug.e("Plugin Type NumberFormatException plugin.getPluginType() = " + plugin.getPluginType(), e);

				}
			}
		}
		return plugins;
	}

	/* package */SDKPluginProtocol getPluginObjectByClassName(String className) {
		if (mSDKObjectMap == null) {
			return null;
		}
		return mSDKObjectMap.get(className);
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.SDK;
	}

	/* package */SDKListener getSDKListener() {
		return mOutsideSdkListener;
	}

	@Override
	public int getVersionCode() {
		return GODSDK_VERSION_CODE;
	}

	@Override
	public String getVersionName() {
		return GODSDK_VERSION_NAME;
	}

	/**
	 * 初始化GodSDK
	 * 
	 */
	@Override
	public boolean initSDK(final Activity ctx, IGodSDKIterator<Integer> requestCodeIterator, String... classNameFilter) {
		boolean result = false;
		// After one successful init, later calls return true without touching the iterator.
		if (isInitSuccess()) {
			result = true;
			mDebug.i("GodSDK.initSDK已经调用过");
			return result;
		} else {
			result = initPluginInfo(ctx, classNameFilter);
			setActivityRequestCodeIterator(requestCodeIterator);
			// These run after initPluginInfo whether or not it succeeded.
			GodSDKIAP.getInstance().getSupportingPmodes();
			GodSDKAccount.getInstance().getSupportLoginTags();
			return result;
		}
	}

	/**
	 * 获取解析插件配置文件、初始化真实SDK插件信息和上下文信息
	 * 
	 * @param ctx
	 * @param classNameFilter
	 *            不需要初始化的插件类名
	 * @return
	 */
	private boolean initPluginInfo(final Activity ctx, String... classNameFilter) {
		boolean initSuccessed = false;
		try {
			// 设置Main线程Handler
			initMainThreadHandler();
			// 设置SDKObjectMap
			initSDKObjectMap();
			// 创建 AndroidManifest.INFO配置的版本号与GodSDK 当前版本号进行对比.

			if (isVersionConfigRight(ctx)) {
				// A missing config asset throws here and lands in the catch below, which reports
				// an init failure.
				List<Plugin> list = GodSDKConfigParser.parse(ctx.getAssets().open(GODSDK_CONFIG_FILENAME), "UTF-8");
				mPluginList = list;

				List<String> filterList = null;

				// Filtered class names are neither built nor initialised, but they stay in
				// mPluginList and still show up in getPluginListByType.
				if (classNameFilter != null && classNameFilter.length > 0) {
					filterList = Arrays.asList(classNameFilter);
				}

				Class<?> clazz;
				SDKPluginProtocol instance;
				for (Plugin plugin : list) {

					String className = plugin.getClassName();

					if (filterList != null && filterList.contains(className)) {
						mDebug.i("class class == " + plugin.getClassName() + "does not init");
						continue;
					}

					// 反射获取SDK插件实例,默认调用插件类中的无参的构造参数,创建插件实例
					clazz = ReflectUtils.getClass(className);
					// On a retry the existing object is reused, and its lifecycle listener is
					// registered only when it is first created, so ActivityAgent never receives
					// the same plugin twice.
					instance = mSDKObjectMap.get(className);
					// A plugin created by an earlier, failed call is initialised again, not created again.
					if (instance == null) {
						instance = (SDKPluginProtocol) ReflectUtils.constructObject(clazz, null, null);
						mSDKObjectMap.put(className, instance);
						// 注册监听器.
						ActivityAgent.addListener(instance.getActivityLifeCycleListener());
					}
					// 反射执行插件类中的initSDK方法,完成插件的初始化
					Map<String, String> params = plugin.getParams();
					// A false result throws, so the plugins after it in the list are skipped and
					// init counts as failed. The ones already created remain in mSDKObjectMap.
					boolean result = (Boolean) ReflectUtils.invokeMethod(clazz, "initSDK", new Class<?>[] { Activity.class, Map.class, SDKListener.class }, instance, new Object[] { ctx, params, mInsideListener });
					mDebug.i("class class == " + plugin.getClassName() + ", initSDK result == " + result);
					if (!result) {
						throw new Exception(plugin.getClassName() + "初始化异常");
					}

				}

				// Reached only when every plugin that was not filtered out returned true.
				setIsInitSuccess(true);
				initSuccessed = true;
			} else {
				// 回调错误信息
				if (mOutsideSdkListener != null) {
					runOnMainThread(new Runnable() {

						@Override
						public void run() {
							CallbackStatus status = CallbackStatus.obtain();
							status.setMainStatus(100);
							status.setSubStatus(101);
							status.setMsg("GodSDK版本号配置不正确");
							mOutsideSdkListener.onInitFailed(status);
						}
					});
				}

				// Missing meta-data also lands here, because isVersionConfigRight returns false
				// when metaData is null.
				setIsInitSuccess(false);
			}
		} catch (Exception e) {
			setIsInitSuccess(false);
			mDebug.e("真实第三方SDK初始化异常", e);
			if (mOutsideSdkListener != null) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						CallbackStatus status = CallbackStatus.obtain();
						status.setMainStatus(100);
						status.setSubStatus(-2);
						status.setMsg("GodSDK初始化异常");
						mOutsideSdkListener.onInitFailed(status);
					}
				});
			}
			initSuccessed = false;
		}
		return initSuccessed;
	}

	/**
	 * Synchronized so that concurrent first inits cannot build two handlers.
	 */
	private synchronized void initMainThreadHandler() {
		if (sMainThreadHandler == null) {
			sMainThreadHandler = new Handler(Looper.getMainLooper());
		}
	}

	private void initSDKObjectMap() {
		if (mSDKObjectMap == null) {
			mSDKObjectMap = new HashMap<String, SDKPluginProtocol>();
		}
	}

	public boolean isInitSuccess() {
		synchronized (mInitLock) {
			return mIsInitSuccess;
		}
	}

	/**
	 * SDK是否需要退出
	 * 
	 * @return
	 */
	@Override
	public synchronized boolean isQuitRequired() {
		// 什么时候需要退出SDK是依赖于SDK的isQuitRequired方法
		boolean isQuitRequired = false;
		// A full pass over the plugins is cached. If one plugin throws midway, the flag stays
		// unset and the next call clears the list and asks again. With A returning true and B
		// throwing, this call returns true with the list holding only A.
		if (mIsQuitRequiredChecked) {
			isQuitRequired = (mQuitRequiredClassName != null && mQuitRequiredClassName.size() > 0);
		} else {
			isQuitRequired = false;
			if (mQuitRequiredClassName != null) {
				mQuitRequiredClassName.clear();

			} else {
				mQuitRequiredClassName = new ArrayList<String>();

			}
			try {
				for (String className : mSDKObjectMap.keySet()) {
					SDKPluginProtocol instance = mSDKObjectMap.get(className);
					// Passing null for the parameter types and arguments invokes the no-argument
					// isQuitRequired on each plugin.
					boolean flag = (Boolean) ReflectUtils.invokeMethod(SDKPluginProtocol.class, "isQuitRequired", null, instance, null);
					if (flag) {
						mQuitRequiredClassName.add(className);
						isQuitRequired = true;
					}
				}
				mIsQuitRequiredChecked = true;
			} catch (Exception e) {
				mDebug.e("isQuitRequired Exception", e);
			}
		}
		return isQuitRequired;
	}

	/**
	 * 退出SDK
	 * 
	 * @param ctx
	 */
	@Override
	public void quit(Activity ctx) {
		// 什么时候需要退出SDK是依赖于SDK的isQuitRequired方法
		if (isQuitRequired()) {
			// Reset before quitting so that the onQuitSuccess counter measures this round only. A
			// plugin that throws is logged, and the remaining plugins are still asked to quit.
			mAlreadyQuitSDKNum = 0;
			for (String className : mQuitRequiredClassName) {
				try {
					SDKPluginProtocol instance = mSDKObjectMap.get(className);
					ReflectUtils.invokeMethod(SDKPluginProtocol.class, "quit", new Class<?>[] { Activity.class, SDKListener.class }, instance, new Object[] { ctx, mInsideListener });
				} catch (Exception e) {
					mDebug.e(className + " quit Exception", e);
				}
			}
		}
	}

	/**
	 * 释放资源
	 * 
	 * @param ctx
	 *            Activity
	 */
	@Override
	public void release(Activity ctx) {
		// Each plugin is released in turn and any exception is ignored, so one failure does not
		// stop the rest. The map itself is left intact.
		if (mSDKObjectMap != null && mSDKObjectMap.size() > 0) {
			for (String className : mSDKObjectMap.keySet()) {
				try {
					SDKPluginProtocol instance = mSDKObjectMap.get(className);
					ReflectUtils.invokeMethod(SDKPluginProtocol.class, "release", new Class<?>[] { Activity.class }, instance, new Object[] { ctx });
				} catch (Exception e) {

				}
			}
		}

	}

	private void setActivityRequestCodeIterator(IGodSDKIterator<Integer> activityRequestCodeIterator) {
		this.mActivityRequestCodeIterator = activityRequestCodeIterator;
	}

	@Override
	public void setDebugMode(boolean isDebug) {
		mDebugMode = isDebug;
	}

	/**
	 * 插件是否初始化成功
	 * 
	 * @param isInitSuccess
	 */
	private void setIsInitSuccess(boolean isInitSuccess) {
		synchronized (mInitLock) {
			mIsInitSuccess = isInitSuccess;
		}
	}

	@Override
	public void setSDKListener(SDKListener listener) {
		// Init failures are only posted when a listener is already set, so set it before initSDK
		// to hear about them.
		mOutsideSdkListener = listener;

	}

	/**
	 * 创建 AndroidManifest.INFO配置的版本号与GodSDK 当前版本号进行对比.
	 * 
	 * @param context
	 * @return
	 */
	private boolean isVersionConfigRight(Context context) {
		boolean result = false;

		String localVersionName = getVersionName();
		int localVersionCode = getVersionCode();

		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle info = appInfo.metaData;
			if (info != null) {
				String manifestVersionName = info.getString(LANVERIA_GODSDK_VERSION_NAME);
				int manifestVersionCode = info.getInt(LANVERIA_GODSDK_VERSION_CODE);
				mDebug.i("GodSDK VersionCode == " + localVersionCode + ", GodSDK Manifest VersionCode == "
						+ manifestVersionCode);
				mDebug.i("GodSDK VersionName == " + localVersionName + ", GodSDK Manifest VersionName == "
						+ manifestVersionName);

				result = localVersionName.equals(manifestVersionName) && localVersionCode == manifestVersionCode;
			}
		} catch (NameNotFoundException e) {
			mDebug.e("isVersionConfigRight Exception ", e);
		}

		return result;
	}
}
