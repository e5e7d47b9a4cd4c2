/*
 * Routes account operations (login, logout, account switching, tokens, float view, login status
 * and arbitrary named calls) from the app to the account plugin registered under a login tag,
 * calling the plugin reflectively by method name. One shared instance lazily builds two views of
 * the configured plugins on first use: a map from login tag to plugin class name, and a priority
 * list whose first tag is the default that most tag-less overloads use. Each operation turns the
 * tag into a class name, asks GodSDK for that plugin and its ACCOUNT part, then calls the method.
 * Plugin failures are caught and logged. For login, logout, switch and special calls, the
 * registered listener is told on the main thread with a CallbackStatus code, so no exception
 * reaches the caller.
 */
package com.lanveria.godsdk.core;

import android.app.Activity;
import android.text.TextUtils;

import com.lanveria.godsdk.callback.AccountListener;
import com.lanveria.godsdk.callback.CallbackStatus;
import com.lanveria.godsdk.callback.SpecialMethodListener;
import com.lanveria.godsdk.core.utils.AppropriateMethodNameAdapter;
import com.lanveria.godsdk.core.utils.Debug;
import com.lanveria.godsdk.core.utils.ReflectUtils;
import com.lanveria.godsdk.protocol.AccountPluginProtocol;
import com.lanveria.godsdk.protocol.SDKPluginProtocol;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GodSDKAccount implements IAccountPlugin {
    /**
     * Methods are looked up by name on this interface rather than on the plugin's concrete class,
     * so the call works for any account object implementing the protocol; the support checks below
     * look up the concrete class instead.
     */
    private static final Class ACCOUNT_PLUGIN_PROTOCOL = AccountPluginProtocol.class;
    private static final String TAG = "GodSDKAccount";
    /**
     * Created lazily by syncInit; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static GodSDKAccount instance = null;
    // 默认的登录方式列表
    private List<String> mLoginTagPriorityList;
    /**
     * Login tag to plugin class name, filled once by initSupportingLoginTags; when two plugins
     * report the same tag, the later one in the plugin list replaces the earlier. Being a HashMap,
     * its key set has no defined order.
     */
    private Map<String, String> mSupportingLoginTagsMap;
    /**
     * Only stored by setDebugMode and returned by getDebugMode; nothing else in this class reads
     * it.
     */
    private boolean mDebugMode = false;

    /**
     * Receives login, logout and switch results; it is handed to the plugin's login, logout and
     * switchAccount calls, and the main-thread runnables below read this field when they run, not
     * when they are posted.
     */
    private AccountListener mAccountListener = null;
    /**
     * Logging helper built with this instance; the catch blocks in this class report through it.
     */
    private Debug mDebug = new Debug(this);

    private GodSDKAccount() {
    }

    /**
     * Gives the name under which the tag's plugin offers a method in the Map-and-listener form;
     * used only as the fallback when the Activity-taking method is absent.
     */
    private String findAppropriateMethodName(String methodName,
            String currentLoginTag) {
        return AppropriateMethodNameAdapter.getSuitableMethod(methodName,
                currentLoginTag);
    }

    /**
     * The unsynchronized null check skips locking once the instance exists; syncInit repeats the
     * check under the class lock so two first callers still end up with one instance.
     */
    public static GodSDKAccount getInstance() {
        if (instance == null)
            syncInit();
        return instance;
    }

    /**
     * Reads the tag the plugin with this class name reports from getLoginTag. Any failure,
     * including a plugin lookup that throws, is logged and yields null, so callers treat null as
     * having no tag.
     */
    private String getLoginTagByClassName(String className) {
        String tag = null;
        try {
            Object object = GodSDK.getInstance()
                    .getPluginObjectByClassName(className)
                    .getPluginByType(PluginType.ACCOUNT);
            tag = (String) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL,
                    "getLoginTag", null, object, null);
        } catch (Exception e) {
            mDebug.e("getLoginTagByClassName Exception", e);
        }
        return tag;
    }

    /**
     * Resolves a tag through the tag map; a tag missing from the map passes a null class name to
     * GodSDK, and any exception that follows is left to the caller's catch block.
     */
    private SDKPluginProtocol getPluginObjectByLoginTag(String loginTag)
            throws Exception {
        Map<String, String> mapSupportLoginTags = getSupportLoginTagsMap();
        String className = mapSupportLoginTags.get(loginTag);
        SDKPluginProtocol pluginObject = GodSDK.getInstance()
                .getPluginObjectByClassName(className);
        return pluginObject;
    }

    /**
     * Lazy accessor; the unsynchronized check avoids locking once the map exists, and
     * initSupportingLoginTags re-checks under the lock.
     */
    private Map<String, String> getSupportLoginTagsMap() {
        if (mSupportingLoginTagsMap == null) {
            initSupportingLoginTags();
        }
        return mSupportingLoginTagsMap;
    }

    /**
     * Builds the priority list from the full plugin list in configured order, keeping plugins
     * whose numeric type mask contains every bit of this plugin's type. For example, a mask of 6
     * (binary 110) with a type value of 2 gives 6 & 2 == 2, so the plugin is kept; a type value of
     * 1 gives 0 and it is skipped. A type string that is not a number is logged and skips only
     * that plugin.
     */
    private synchronized void initDefaultLoginTagPriorityList() {
        // The list exists before the loop, so even if reading plugins fails it stays non-null;
        // getDefaultLoginTag then never rebuilds it and the default stays null.
        if (mLoginTagPriorityList == null)
            mLoginTagPriorityList = new ArrayList<String>();
        List<GodSDKConfigParser.Plugin> listPlugins = GodSDK.getInstance().getPluginList();
        try {
            for (GodSDKConfigParser.Plugin plugin : listPlugins) {
                try {
                    int typeMask = Integer.valueOf(plugin.getPluginType());
                    int type = this.getPluginType().getType();
                    if ((typeMask & type) == type) {
                        String loginTag = getLoginTagByClassName(plugin
                                .getClassName());
                        // Null and empty tags are both left out, so index 0 is the first plugin
                        // that actually reports a tag.
                        if (!TextUtils.isEmpty(loginTag)) {
                            mLoginTagPriorityList.add(loginTag);
                        }
                    }
                } catch (NumberFormatException e) {
                    mDebug.e("Plugin Type NumberFormatException plugin.getPluginType() = "
                            + plugin.getPluginType(), e);
                }
            }
        } catch (Exception excep) {
            mDebug.e("initDefaultLoginTagPriorityList Exception", excep);
        }

    }

    /**
     * Asks GodSDK for the plugins matching this plugin's type and maps each reported tag to its
     * class name. The map is assigned before it is filled, so a failure partway keeps the entries
     * added so far, and the map is not rebuilt later because it is no longer null.
     */
    private synchronized void initSupportingLoginTags() {
        if (mSupportingLoginTagsMap == null) {
            mSupportingLoginTagsMap = new HashMap<String, String>();
            try {
                List<GodSDKConfigParser.Plugin> listPlugins = GodSDK
                        .getInstance().getPluginListByType(this);
                for (GodSDKConfigParser.Plugin plugin : listPlugins) {
                    String className = plugin.getClassName();
                    String tag = getLoginTagByClassName(className);
                    // Only null is filtered here, whereas the priority list also drops empty tags.
                    if (tag != null) {
                        mSupportingLoginTagsMap.put(tag, className);
                    }
                }
            } catch (Exception e) {
                this.mDebug.e("initSupportingLoginTags Exception", e);
            }
        }
    }

    /**
     * Reports whether the tag's plugin has a method of this name taking a single Activity. An
     * unknown tag, any other exception or a null from the lookup gives false.
     */
    private boolean isSupportAppointMethod(String loginTag, String methodName) {
        boolean result = true;
        try {
            Map<String, String> mapLoginTags = getSupportLoginTagsMap();
            String className = mapLoginTags.get(loginTag);
            Object accountObj = GodSDK.getInstance()
                    .getPluginObjectByClassName(className)
                    .getPluginByType(PluginType.ACCOUNT);
            // className is reused for the runtime class, so the lookup sees the plugin's actual
            // methods, not only those the protocol declares.
            className = accountObj.getClass().getName();
            mDebug.i("isSupportAppointMethod className == " + className
                    + " isLocalClass == " + accountObj.getClass().isLocalClass() + ", isMemberClass == " + accountObj.getClass().isMemberClass());
            Method method = ReflectUtils.getMethod(className, methodName, new Class[]{Activity.class});
            if (method == null)
                result = false;
        } catch (Exception e) {
            this.mDebug.e("isSupportAppointMethod Exception", e);
            result = false;
        }
        return result;
    }

    private static synchronized void syncInit() {
        if (instance == null) {
            instance = new GodSDKAccount();
        }
    }

    /**
     * Calls a (Map, SpecialMethodListener) method on the tag's account object, found on its
     * runtime class, and returns the plugin's result. The listener is passed through for the
     * plugin's own results; this method calls it only when resolving or invoking throws, posting
     * main status 30100 and sub status -2 to the main thread, and then returns null.
     */
    @Override
    public Object callSpecialMethod(String loginTag, String methodName,
            final Map args, final SpecialMethodListener listener) {
        Object object = null;
        try {
            Map<String, String> mapLoginTags = getSupportLoginTagsMap();
            String className = mapLoginTags.get(loginTag);
            Object accountObj = GodSDK.getInstance()
                    .getPluginObjectByClassName(className)
                    .getPluginByType(PluginType.ACCOUNT);
            className = accountObj.getClass().getName();
            object =  ReflectUtils.invokeMethod(className, methodName, new Class[] {Map.class, SpecialMethodListener.class}, accountObj, new Object[] {args, listener});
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
        return object;
    }

    /**
     * Uses the default tag; with none it returns null and the listener is never called.
     */
    @Override
    public Object callSpecialMethod(String methodName, Map args,
            SpecialMethodListener listener) {
        Object object = null;
        String loginTag = getDefaultLoginTag();
        if (TextUtils.isEmpty(loginTag)) {
        } else {
            object = callSpecialMethod(loginTag, methodName, args, listener);
        }
        return object;
    }

    @Override
    public String getAccessToken(Activity activity) {
        return getAccessToken(activity, getDefaultLoginTag());
    }

    /**
     * Prefers the plugin's getAccessToken(Activity). If that is absent, it takes the adapter's
     * name for the tag and, if the plugin has that method in Map-and-listener form, passes the
     * activity under the key "Activity" with a null listener, so the token must come back as the
     * return value. If neither form exists or anything throws, the result is null.
     */
    @Override
    public String getAccessToken(Activity activity, String loginTag) {
        String token = null;
        try {
            SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
            Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
            // Whether the plugin has getAccessToken(Activity) decides between the direct call and
            // the Map-based fallback below.
            if (isSupportAppointMethod(loginTag, "getAccessToken")) {
                token = (String) ReflectUtils.invokeMethod(
                        ACCOUNT_PLUGIN_PROTOCOL, "getAccessToken",
                        new Class[] { Activity.class }, accountObj,
                        new Object[] { activity });
            } else {
                // 获取新的公共方法名
                String newMethodName = findAppropriateMethodName("getAccessToken", loginTag);
                if (isSupportMethod(loginTag, newMethodName)) {
                    Map args = new HashMap();
                    args.put("Activity", activity);
                    token = (String) ReflectUtils.invokeMethod(
                            ACCOUNT_PLUGIN_PROTOCOL, newMethodName,
                            new Class[] { Map.class, SpecialMethodListener.class },
                            accountObj, new Object[] { args, null });
                }
            }
        } catch (Exception e) {
            mDebug.e("getAccessToken " + loginTag + " Exception ", e);
        }
        return token;
    }

    /**
     * Package-private, so other classes in this package can reach the current listener.
     */
    AccountListener getAccountListener() {
        return this.mAccountListener;
    }

    @Override
    public boolean getDebugMode() {
        return mDebugMode;
    }

    @Override
    public String getDebugTag() {
        return TAG;
    }

    /**
     * Returns the first tag in configured plugin order, or null if no plugin reported one. The
     * list is built once, so later changes to the plugin list are not picked up.
     */
    @Override
    public String getDefaultLoginTag() {
        if (mLoginTagPriorityList == null) {
            initDefaultLoginTagPriorityList();
        }
        mDebug.i("getDefaultLoginTag mLoginTagPriorityList == "+mLoginTagPriorityList);
        return (mLoginTagPriorityList != null && mLoginTagPriorityList.size() > 0) ? mLoginTagPriorityList
                .get(0) : null;
    }

    /**
     * Serves only the default tag. When nothing is logged in, it starts a login and returns null;
     * when another tag is the logged-in one, it also returns null. isLogined scans tags in HashMap
     * order, so if several are logged in, the first one found decides.
     */
    @Override
    public Map<String, Object> getLoginExtraInfos(Activity activity) {
        Map<String, Object> infoMap = null;
        String loginTag = isLogined(activity);
        if (TextUtils.isEmpty(loginTag)) {
            this.requestLogin(activity);
        } else if (getDefaultLoginTag().equals(loginTag)) {
            infoMap = getLoginExtraInfos(activity, loginTag);
        }
        return infoMap;
    }

    /**
     * Returns null without calling the plugin unless this tag reports logged in, then tries
     * getLoginExtraInfos(Activity) and falls back to the adapter-named Map-and-listener method the
     * same way getAccessToken does.
     */
    @Override
    public Map<String, Object> getLoginExtraInfos(Activity activity,
            String loginTag) {
        Map<String, Object> infoMap = null;
        if (this.isLogined(activity, loginTag)) {
            try {
                SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
                Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
                if (isSupportAppointMethod(loginTag, "getLoginExtraInfos")) {
                    infoMap = (Map<String, Object>) ReflectUtils
                            .invokeMethod(ACCOUNT_PLUGIN_PROTOCOL,
                                    "getLoginExtraInfos",
                                    new Class[] { Activity.class }, accountObj,
                                    new Object[] { activity });
                } else {
                    // 获取新的公共方法名
                    String newMethodName = findAppropriateMethodName("getLoginExtraInfos", loginTag);
                    if (isSupportMethod(loginTag, newMethodName)) {
                        Map args = new HashMap();
                        args.put("Activity", activity);
                        infoMap = (Map<String, Object>) ReflectUtils.invokeMethod(
                                ACCOUNT_PLUGIN_PROTOCOL, newMethodName, new Class[] { Map.class,
                                        SpecialMethodListener.class },
                                accountObj, new Object[] { args, null });
                    }
                }
            } catch (Exception e) {
                this.mDebug.e("getLoginExtraInfos " + loginTag + " Exception ",
                        e);

            }
        }
        return infoMap;
    }

    @Override
    public PluginType getPluginType() {
        return PluginType.ACCOUNT;
    }

    @Override
    public Set<String> getSupportLoginTags() {
        // Returns the map's key set, a view backed by the map, building the map on first use.
        return getSupportLoginTagsMap().keySet();
    }

    /**
     * Returns null when GodSDK did not initialise successfully or the call throws; the plugin
     * method invoked is named getUserID.
     */
    @Override
    public String getUserId(Activity activity, String loginTag) {
        String usid = null;
        if (!GodSDK.getInstance().isInitSuccess()) {
        } else {
            try {

                SDKPluginProtocol plugin = this
                        .getPluginObjectByLoginTag(loginTag);
                Object loginObj = plugin.getPluginByType(PluginType.ACCOUNT);
                usid = (String) ReflectUtils.invokeMethod(
                        ACCOUNT_PLUGIN_PROTOCOL, "getUserID",
                        new Class[] { Activity.class }, loginObj,
                        new Object[] { activity });

            } catch (Exception e) {
                mDebug.e("GodSDKAccount.getUserId Exception", e);
            }
        }
        return usid;
    }

    @Override
    public void hideFloatView(Activity activity) {
        this.hideFloatView(activity, getDefaultLoginTag());
    }

    /**
     * Failures are only logged; the caller gets no signal.
     */
    @Override
    public void hideFloatView(Activity activity, String loginTag) {
        try {
            SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
            Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
            ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "hideFloatView",
                    new Class[] { Activity.class }, accountObj,
                    new Object[] { activity });
        } catch (Exception e) {
            mDebug.e("hideFloatView " + loginTag + " Exception ", e);
        }
    }

    @Override
    public boolean isFloatViewRequired() {
        // No default tag gives false without calling any plugin.
        String loginTag = getDefaultLoginTag();
        return TextUtils.isEmpty(loginTag) ? false :isFloatViewRequired(loginTag);

    }

    /**
     * Any failure gives false; a null return from the plugin also ends here, because unboxing the
     * cast Boolean throws inside the try.
     */
    @Override
    public boolean isFloatViewRequired(String loginTag) {
        boolean needFloat = false;
        try {
            SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
            Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
            needFloat = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL,
                    "isFloatViewRequired", null, accountObj, null);

        } catch (Exception e) {
            mDebug.e("isFloatViewRequired " + loginTag + " Exception ", e);
        }
        return needFloat;
    }

    /**
     * Returns the first supported tag whose plugin reports logged in. It returns null when GodSDK
     * did not initialise successfully or no plugin reports logged in. The tags come from a HashMap
     * key set, so with several logged-in plugins the one returned is not fixed. A plugin that
     * throws is logged and the scan moves on.
     */
    @Override
    public String isLogined(Activity activity) {
        if (!GodSDK.getInstance().isInitSuccess()) {
            return null;
        }
        for (String loginTagStr : getSupportLoginTagsMap().keySet()) {
            try {
                SDKPluginProtocol plugin = this
                        .getPluginObjectByLoginTag(loginTagStr);
                Object loginObj = plugin.getPluginByType(PluginType.ACCOUNT);
                boolean isLogined = (Boolean) ReflectUtils.invokeMethod(
                        ACCOUNT_PLUGIN_PROTOCOL, "isLogined",
                        new Class[] { Activity.class }, loginObj,
                        new Object[] { activity });
                if (isLogined)
                    return loginTagStr;
            } catch (Exception e) {
                mDebug.e("GodSDKAccount.isLogined Exception", e);
            }

        }
        return null;
    }

    /**
     * Returns false instead of throwing when GodSDK did not initialise successfully or the plugin
     * call fails, so requestLogin and requestLogout treat an unreachable plugin as logged out.
     */
    @Override
    public boolean isLogined(Activity activity, String loginTag) {
        boolean isLogined = false;
        if (!GodSDK.getInstance().isInitSuccess()) {
        } else {
            try {
                SDKPluginProtocol plugin = this
                        .getPluginObjectByLoginTag(loginTag);
                Object loginObj = plugin.getPluginByType(PluginType.ACCOUNT);
                isLogined = (Boolean) ReflectUtils.invokeMethod(
                        ACCOUNT_PLUGIN_PROTOCOL, "isLogined",
                        new Class[] { Activity.class }, loginObj,
                        new Object[] { activity });
            } catch (Exception e) {
                mDebug.e(
                        "GodSDKAccount.isLogined(String loginTag) Exception loginTag == "
                                + loginTag, e);
            }
        }
        return isLogined;
    }

    @Override
    public boolean isSupportLogout() {
        String loginTag = getDefaultLoginTag();
        return TextUtils.isEmpty(loginTag) ? false : isSupportLogout(loginTag);
    }

    /**
     * Any failure or null result from the plugin gives false.
     */
    @Override
    public boolean isSupportLogout(String loginTag) {
        boolean needFloat = false;
        try {
            SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
            Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
            needFloat = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL,
                    "isSupportLogout", null, accountObj, null);

        } catch (Exception e) {
            mDebug.e("isSupportLogout loginTag == " + loginTag + " Exception", e);
        }
        return needFloat;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        String loginTag = getDefaultLoginTag();
        return TextUtils.isEmpty(loginTag) ? false : isSupportMethod(loginTag, methodName);
    }

    /**
     * Same lookup as isSupportAppointMethod but for a (Map, SpecialMethodListener) method, the
     * form callSpecialMethod and the getAccessToken and getLoginExtraInfos fallbacks use.
     */
    @Override
    public boolean isSupportMethod(String loginTag, String methodName) {
        boolean result = true;
        try {
            Map<String, String> mapLoginTags = getSupportLoginTagsMap();
            String className = mapLoginTags.get(loginTag);
            Object accountObj = GodSDK.getInstance()
                    .getPluginObjectByClassName(className)
                    .getPluginByType(PluginType.ACCOUNT);
            className = accountObj.getClass().getName();
            mDebug.i("isSupportMethod className == " + className
                    + " isLocalClass == " + accountObj.getClass().isLocalClass() + ", isMemberClass == " + accountObj.getClass().isMemberClass());
            Method method = ReflectUtils.getMethod(className, methodName,
                    new Class[] { Map.class, SpecialMethodListener.class });
            if (method == null)
                result = false;
        } catch (Exception e) {
            this.mDebug.e("isSupportMethod Exception", e);
            result = false;
        }
        return result;
    }

    @Override
    public boolean isSupportSwitchAccount() {
        String loginTag = getDefaultLoginTag();
        return TextUtils.isEmpty(loginTag) ? false : isSupportSwitchAccount(loginTag);

    }

    /**
     * Any failure or null result from the plugin gives false.
     */
    @Override
    public boolean isSupportSwitchAccount(String loginTag) {
        boolean isSupportFlag = false;
        try {
            SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
            Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
            isSupportFlag = (Boolean) ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL,
                    "isSupportSwitchAccount", null, accountObj, null);
        } catch (Exception e) {
            mDebug.e("isSupportSwitchAccount loginTag == " + loginTag + " Exception", e);
        }
        return isSupportFlag;

    }

    /**
     * If any tag is already logged in, reports success with that tag (main 10000, sub 10001)
     * without calling a plugin; otherwise logs in with the default tag. There is no init check
     * here: when GodSDK did not initialise successfully, isLogined returns null and the
     * two-argument form reports the failure.
     */
    @Override
    public void requestLogin(Activity activity) {
        final String loginTag = this.isLogined(activity);
        if (!TextUtils.isEmpty(loginTag)) {
            if (mAccountListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(10000);
                        status.setSubStatus(10001);
                        status.setMsg("请求登录时已经登录过了");
                        mAccountListener.onLoginSuccess(status, loginTag);
                    }
                });
            }
        } else {
            this.requestLogin(activity, getDefaultLoginTag());
        }

    }

    /**
     * Checks run in order: GodSDK initialisation (failure, main 10100, sub -4), then whether this
     * tag is already logged in (success, 10000, 10001), then the plugin's login. The plugin gets
     * the account listener and reports its own result through it; this method reports a failure
     * itself only when resolving or invoking throws (10100, -2). Each listener call made here is
     * posted to the main thread and skipped when no listener is set.
     */
    @Override
    public void requestLogin(Activity activity, final String loginTag) {
        mDebug.i("GodSDKAccount.requestLogin");
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mAccountListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(10100);
                        status.setSubStatus(-4);
                        status.setMsg("请求登录时GodSDK未初始化");
                        mAccountListener.onLoginFailed(status, loginTag);
                    }
                });
            }
        } else {
            if (this.isLogined(activity, loginTag)) {
                if (mAccountListener != null) {
                    GodSDK.runOnMainThread(new Runnable() {
                        public void run() {
                            CallbackStatus status = CallbackStatus.obtain();
                            status.setMainStatus(10000);
                            status.setSubStatus(10001);
                            status.setMsg("请求登录时已经登录过了");
                            mAccountListener.onLoginSuccess(status, loginTag);
                        }
                    });
                }
            } else {
                try {
                    SDKPluginProtocol plugin = this.getPluginObjectByLoginTag(loginTag);
                    Object loginObj = plugin.getPluginByType(PluginType.ACCOUNT);
                    ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "login",
                            new Class[] { Activity.class,AccountListener.class },
                            loginObj, new Object[] { activity,
                                    mAccountListener });

                } catch (final Exception e) {
                    this.mDebug.e("GodSDKAccount.requestLogin Exception", e);
                    if (mAccountListener != null) {
                        GodSDK.runOnMainThread(new Runnable() {
                            public void run() {
                                CallbackStatus status = CallbackStatus.obtain();
                                status.setMainStatus(10100);
                                status.setSubStatus(-2);
                                status.setMsg("请求登录发生异常");
                                mAccountListener.onLoginFailed(status, loginTag);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * With no default tag, reports logout failure with main 10300, sub -1 and a null tag.
     */
    @Override
    public void requestLogout(Activity activity) {
        String loginTag = this.getDefaultLoginTag();
        if (TextUtils.isEmpty(loginTag)) {
            if (mAccountListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    public void run() {
                        CallbackStatus status = CallbackStatus
                                .obtain();
                        status.setMainStatus(10300);
                        status.setSubStatus(-1);
                        status.setMsg("没有相应的LoginTag");
                        mAccountListener.onLogoutFailed(status, null);
                    }
                });
            }
        } else {
            this.requestLogout(activity, loginTag);
        }
    }

    /**
     * A tag that is not logged in is reported as logout success with sub status -3, not as a
     * failure; this includes when GodSDK did not initialise successfully, since isLogined then
     * returns false. Otherwise the plugin's logout gets the listener and reports on its own, and
     * only an exception is reported here, as 10300, -2.
     */
    @Override
    public void requestLogout(Activity activity,final String loginTag) {

        if (!this.isLogined(activity, loginTag)) {
            if (mAccountListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(10200);
                        status.setSubStatus(-3);
                        status.setMsg("请求登出时并未登录");
                        mAccountListener.onLogoutSuccess(status, loginTag);
                    }
                });
            }
        } else {
            try {
                SDKPluginProtocol pluginProtocol = getPluginObjectByLoginTag(loginTag);
                Object loginObj = pluginProtocol.getPluginByType(PluginType.ACCOUNT);
                ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "logout",
                        new Class[] { Activity.class, AccountListener.class},
                        loginObj, new Object[] { activity, mAccountListener });
            } catch (final Exception e) {
                this.mDebug.e("requestLogout " + loginTag + " Exception ", e);
                if (mAccountListener != null) {
                    GodSDK.runOnMainThread(new Runnable() {
                        public void run() {
                            CallbackStatus status = CallbackStatus.obtain();
                            status.setMainStatus(10300);
                            status.setSubStatus(-2);
                            status.setMsg("请求退出发生异常");
                            mAccountListener.onLogoutFailed(status, loginTag);
                        }
                    });
                }
            }
        }
    }

    /**
     * Switching needs a logged-in tag. With none it starts a login instead, and when the logged-in
     * tag is not the default, nothing happens and no callback is made.
     */
    @Override
    public void requestSwitchAccount(Activity activity) {
        String loginTag = this.isLogined(activity);
        if (TextUtils.isEmpty(loginTag)) {
            this.requestLogin(activity);
        } else {
            String defaultLoginTag = this.getDefaultLoginTag();
            if (defaultLoginTag.equals(loginTag)) {
                this.requestSwitchAccount(activity, defaultLoginTag);
            }
        }
    }

    /**
     * After the init check (10500, -4), a tag that is not logged in falls back to requestLogin for
     * that tag, so the listener then gets login callbacks rather than switch callbacks. A
     * logged-in tag goes to the plugin's switchAccount with the listener, and only an exception is
     * reported here, as 10500, -2.
     */
    @Override
    public void requestSwitchAccount(Activity activity, final String loginTag) {
        mDebug.i("GodSDKAccount.requestSwitchAccount");
        if (!GodSDK.getInstance().isInitSuccess()) {
            if (mAccountListener != null) {
                GodSDK.runOnMainThread(new Runnable() {
                    public void run() {
                        CallbackStatus status = CallbackStatus.obtain();
                        status.setMainStatus(10500);
                        status.setSubStatus(-4);
                        status.setMsg("请求切换账号时GodSDK未初始化");
                        mAccountListener.onSwitchAccountFailed(status, loginTag);
                    }
                });
            }
            // Without this return, the not-initialised case would reach isLogined, get false and
            // also receive a login failure from requestLogin.
            return;
        }

        if (this.isLogined(activity, loginTag)) {
            try {

                SDKPluginProtocol plugin = this
                        .getPluginObjectByLoginTag(loginTag);
                Object switchAccObj = plugin
                        .getPluginByType(PluginType.ACCOUNT);
                ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL,
                        "switchAccount", new Class[] { Activity.class,
                                AccountListener.class}, switchAccObj,
                        new Object[] { activity, mAccountListener });

            } catch (final Exception e) {
                this.mDebug.e("requestSwitchAccount Exception ", e);
                if (mAccountListener != null) {
                    GodSDK.runOnMainThread(new Runnable() {
                        public void run() {
                            CallbackStatus status = CallbackStatus.obtain();
                            status.setMainStatus(10500);
                            status.setSubStatus(-2);
                            status.setMsg("请求切换账号发生异常");
                            mAccountListener.onSwitchAccountFailed(status, loginTag);
                        }
                    });
                }
            }
        } else {
            this.requestLogin(activity, loginTag);
        }

    }

    /**
     * Replaces the listener for later calls and for runnables already posted but not yet run,
     * since they read the field when they run.
     */
    @Override
    public void setAccountListener(AccountListener listener) {
        this.mAccountListener = listener;
    }

    @Override
    public void setDebugMode(boolean flag) {
        this.mDebugMode = flag;
    }

    @Override
    public void showFloatView(Activity activity) {
        this.showFloatView(activity, this.getDefaultLoginTag());
    }

    /**
     * Failures are only logged; the caller gets no signal.
     */
    @Override
    public void showFloatView(Activity activity, String loginTag) {
        try {
            SDKPluginProtocol plugIn = getPluginObjectByLoginTag(loginTag);
            Object accountObj = plugIn.getPluginByType(PluginType.ACCOUNT);
            ReflectUtils.invokeMethod(ACCOUNT_PLUGIN_PROTOCOL, "showFloatView",
                    new Class[] { Activity.class }, accountObj,
                    new Object[] { activity });
        } catch (Exception e) {
            mDebug.e("showFloatView " + loginTag + " Exception ", e);
        }
    }

}
