package com.lanveria.godsdk.core;

import android.app.Activity;

import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.IAPListener;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.IAPPluginProtocol;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton facade that routes payments to the IAP plugin of a pay mode (each plugin's getPmode). The
 * default pay mode is the first IAP plugin's in the config.
 */
public class GodSDKIAP implements IPlugin {
	/**
	 * getPmode and pay are looked up on IAPPluginProtocol, so every IAP plugin must implement it.
	 */
	private static final Class IAP_PLUGIN_PROTOCOL = IAPPluginProtocol.class;
	private static final String TAG = "GodSDKIAP";
	private static GodSDKIAP instance = null;
	/** pay mode to plugin class name, in config order */
	private Map<String, String> mSupportingPmodesMap;
	private IAPListener mIAPListener = null;
	private boolean mDebugMode = false;
	private Debug mDebug = new Debug(this);

	public static GodSDKIAP getInstance() {
		// A cheap check outside the lock, then a second check inside syncInit.
		if (instance == null)
			syncInit();
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null)
			instance = new GodSDKIAP();
	}

	private GodSDKIAP() {
	}

	/**
	 * A pmode missing from the map gives a null class name.
	 */
	private Object getIAPObjectByPmode(String pmode) throws Exception {
		String className = getSupportingPmodesMap().get(pmode);
		return GodSDK.getInstance().getPluginObjectByClassName(className).getPluginByType(PluginType.IAP);
	}

	private Map<String, String> getSupportingPmodesMap() {
		// Built once on first use. Plugins that appear later are never added.
		if (mSupportingPmodesMap == null) {
			initSupportingPmodes();
		}
		return mSupportingPmodesMap;
	}

	private synchronized void initSupportingPmodes() {
		if (mSupportingPmodesMap == null) {
			mSupportingPmodesMap = new LinkedHashMap<String, String>();
			try {
				// A failure here leaves the map empty, and every pay then fails with -1.
				List<GodSDKConfigParser.Plugin> pluginList = GodSDK.getInstance().getPluginListByType(this);
				for (GodSDKConfigParser.Plugin plugin : pluginList) {
					try {
						Object iap = GodSDK.getInstance().getPluginObjectByClassName(plugin.getClassName())
								.getPluginByType(PluginType.IAP);
						// A plugin whose getPmode throws or returns null is left out; the others
						// still load.
						String pmode = (String) ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "getPmode", null, iap, null);
						if (pmode != null) {
							// When a pmode repeats, the later plugin's class replaces the earlier
							// one. The key keeps its first position, so the default mode stays the
							// same.
							mSupportingPmodesMap.put(pmode, plugin.getClassName());
						}
					} catch (Exception e) {
						mDebug.e("initSupportingPmodes " + plugin.getClassName() + " Exception", e);
					}
				}
			} catch (Exception e) {
				mDebug.e("initSupportingPmodes Exception", e);
			}
		}
	}

	public Set<String> getSupportingPmodes() {
		return getSupportingPmodesMap().keySet();
	}

	public void pay(Activity activity, String payParams) {
		Set<String> pmodes = getSupportingPmodes();
		// The default is the first pmode in config order. With none, the null pmode fails with -1.
		pay(activity, payParams, pmodes.isEmpty() ? null : pmodes.iterator().next());
	}

	public void pay(Activity activity, String payParams, final String pmode) {
		mDebug.i("GodSDKIAP.pay payParams == " + payParams + ", pmode = " + pmode);
		// Checked in this order: not initialised gives -4, an unsupported pmode gives -1, and an
		// exception during the call gives -2.
		if (!GodSDK.getInstance().isInitSuccess()) {
			payFailed(pmode, -4, "支付失败，GodSDK未初始化");
		} else if (pmode == null || !getSupportingPmodes().contains(pmode)) {
			payFailed(pmode, -1, "支付失败，不支持的pmode");
		} else {
			try {
				ReflectUtils.invokeMethod(IAP_PLUGIN_PROTOCOL, "pay", new Class[] { Activity.class, String.class,
						IAPListener.class }, getIAPObjectByPmode(pmode), new Object[] { activity, payParams, mIAPListener });
			} catch (Exception e) {
				mDebug.e("GodSDKIAP.pay Exception", e);
				payFailed(pmode, -2, "请求支付异常");
			}
		}
	}

	/**
	 * Every failure uses main status 20100. Without a listener, the failure is not reported.
	 */
	private void payFailed(final String pmode, final int subStatus, final String msg) {
		if (mIAPListener != null) {
			// Posted to the main thread, so the listener never runs on the caller's stack.
			GodSDK.runOnMainThread(new Runnable() {
				public void run() {
					CallbackStatus status = CallbackStatus.obtain();
					status.setMainStatus(20100);
					status.setSubStatus(subStatus);
					status.setMsg(msg);
					mIAPListener.onPayFailed(status, pmode);
				}
			});
		}
	}

	/**
	 * Calls the pay mode's IAP object's method (Map, SpecialMethodListener) by name; failures reach the
	 * listener as 30100 / -2.
	 */
	public Object callSpecialMethod(String pmode, String methodName, Map params, final SpecialMethodListener listener) {
		try {
			Object iap = getIAPObjectByPmode(pmode);
			// Looked up on the plugin's own runtime class, not the protocol, so any public method
			// taking (Map, SpecialMethodListener) can be called.
			return ReflectUtils.invokeMethod(iap.getClass().getName(), methodName, new Class[] { Map.class,
					SpecialMethodListener.class }, iap, new Object[] { params, listener });
		} catch (Exception e) {
			mDebug.e("callSpecialMethod " + methodName + "Exception", e);
			if (listener != null) {
				GodSDK.runOnMainThread(new Runnable() {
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
		// Also null after a failure, so a null return cannot tell a failure from a method that
		// returns null.
		return null;
	}

	@Override
	public boolean getDebugMode() {
		return mDebugMode;
	}

	@Override
	public String getDebugTag() {
		return TAG;
	}

	@Override
	public PluginType getPluginType() {
		return PluginType.IAP;
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		this.mDebugMode = debugMode;
	}

	public void setIAPListener(IAPListener listener) {
		// Set before pay; pay hands the current listener to the plugin.
		this.mIAPListener = listener;
	}
}
