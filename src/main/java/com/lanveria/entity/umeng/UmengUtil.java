/*
 * Connects the Umeng update agent to the Lua side. Update checks, package downloads and installs
 * are reported as JSON events through AppActivity's handler, under the names "UpdateVersion",
 * "UpdateSuccess" and "UmengUpdate". umengUpdateInit registers the listeners and so has to run
 * before update(), which then starts a forced check with delta updates switched off. The size
 * taken from a status-0 check result is kept in apkSize and used by every later progress event.
 * The isCheckSize flag, written at the end of update(), decides whether a found package is
 * downloaded or installed without further calls.
 */
package com.lanveria.entity.umeng;

import com.lanveria.application.ConstantValue;
import com.lanveria.entity.common.utils.JsonUtil;
import com.lanveria.made.AppActivity;
import com.umeng.common.Log;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.TreeMap;

public class UmengUtil {
	public static final int STATUS_UPDATE = 5;
	
	public static final int DOWNLOADSTATUS_TYPE = 2;
	public static final int CALLBACK_TYPE_OPER = 1;

	public static final int DOWNLOAD_STEP_START = 1;
	public static final int DOWNLOAD_STEP_ING = 2;
	public static final int DOWNLOAD_STEP_END = 3;

	/**
	 * Total package size as the string taken from the last status-0 check result; it stays ""
	 * until a result carries a size.
	 */
	private static String apkSize 	= "";
	/**
	 * True when update() was called with isUpdating false; status 0 downloads or installs only
	 * while this is set.
	 */
	private static boolean isCheckSize = false;
	/**
	 * Status 0 starts a download only while this is 0; it is set back to 0 before an already
	 * downloaded file is installed.
	 */
	private static int curProgress 	= 0;
	
	public static void umengUpdateInit() {
        Log.LOG = true;
        // With the WiFi-only limit off, checks also run on mobile networks.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // Button presses in the agent's update dialog are not acted on.
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {

            }
        });

        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadStart() {
                android.util.Log.e("", "OnDownloadStart");
				// The start event always reports 0 bytes downloaded against the size known from
				// the last check.
				TreeMap<String, Object> data = new TreeMap<String, Object>();
				data.put("downloadSize", 0);
                data.put("totalSize", apkSize);
				JsonUtil jsonUtil = new JsonUtil(data);
				AppActivity.getHandler().luaCallEvent("UpdateVersion", jsonUtil.toString());
            }

            @Override
            public void OnDownloadUpdate(int progress) {
                android.util.Log.e("", "OnDownloadUpdate"+progress);
				TreeMap<String, Object> data = new TreeMap<String, Object>();
				// apkSize is the total size as a string; progress is a percent, so a size of
				// "2000000" at progress 40 gives 800000. The product is taken in long so a large
				// package does not overflow. An empty or non-numeric size makes parseInt throw here.
				data.put("downloadSize", (int) ((long) Integer.parseInt(apkSize)*progress/100));
                data.put("totalSize", apkSize);
				JsonUtil jsonUtil = new JsonUtil(data);
				AppActivity.getHandler().luaCallEvent("UpdateVersion", jsonUtil.toString());
            }

            @Override
            public void OnDownloadEnd(int result, String file) {
                android.util.Log.e("", "OnDownloadEnd"+result);
                android.util.Log.e("", "OnDownloadEnd"+file);
				TreeMap<String, Object> data = new TreeMap<String, Object>();
				// Here downloadSize is the size string itself, not a number as in the start and
				// progress events, so Lua sees the download as complete.
				data.put("downloadSize", apkSize);
                data.put("totalSize", apkSize);
				JsonUtil jsonUtil = new JsonUtil(data);
				if (result != 0) {
					AppActivity.getHandler().luaCallEvent("UpdateSuccess", jsonUtil.toString());
				}
                // A zero result is a failed download, of which Lua hears no UpdateSuccess. A
                // downloaded package is installed only outside the game.
                if (!ConstantValue.isInGame && result != 0) {
                    UmengUpdateAgent.startInstall(AppActivity.mActivity, new File(file));
                }
            }
        });

        // With the popup off, the result reaches only the listener below, which turns it into Lua
        // events.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int status, UpdateResponse updateInfo) {
                android.util.Log.e("", "onUpdateReturned"+status);
				// Status 0 means an update is available; 1 to 4 each send a single "msg" text to
				// Lua as "UmengUpdate", and any other status sends nothing.
				switch (status) {
                    case 0: {
						// size is preferred over target_size; if both are null, apkSize keeps its
						// earlier value.
						if (updateInfo.size != null) {
							apkSize = updateInfo.size;
						} else if (updateInfo.target_size != null) {
							apkSize = updateInfo.target_size;
						}

						android.util.Log.e("", "UpdateStatus.Yes apkSize = " + apkSize);

                        //判断本地是否已经存在已经下载的安装包
                        File file = UmengUpdateAgent.downloadedFile(AppActivity.mActivity, updateInfo);
                        // A non-null file means the package is already on disk, so Lua is told it
                        // is complete and the break skips downloading again.
                        if (file != null) {
							//通知lua更新包已下载完成
							TreeMap<String, Object> data = new TreeMap<String, Object>();
							data.put("downloadSize", apkSize);
							data.put("totalSize", 	apkSize);
							JsonUtil jsonUtil = new JsonUtil(data);
							AppActivity.getHandler().luaCallEvent("UpdateVersion", jsonUtil.toString());
							
							if(isCheckSize) {
								curProgress = 0;
								UmengUpdateAgent.startInstall(AppActivity.mActivity, file);
							}
							break;
                        }
						
						// With no local file, a download starts only for a check that update()
						// marked with isCheckSize.
						if(isCheckSize && curProgress == 0) {
							UmengUpdateAgent.startDownload(AppActivity.mActivity, updateInfo);
						}
		
                    }
					
					break;
                    case 1:
					{
						TreeMap<String, Object> data = new TreeMap<String, Object>();
						data.put("msg", "无WIFI连接，请稍候再试！");
						JsonUtil util = new JsonUtil(data);
						AppActivity.getHandler().luaCallEvent("UmengUpdate", util.toString());
					}
                    break;
                    // Status 2 sends the same message text as status 1.
                    case 2:
					{
						TreeMap<String, Object> data = new TreeMap<String, Object>();
						data.put("msg", "无WIFI连接，请稍候再试！");
						JsonUtil util = new JsonUtil(data);
						AppActivity.getHandler().luaCallEvent("UmengUpdate", util.toString());
					}
                    break;
                    case 3:
					{
						TreeMap<String, Object> data = new TreeMap<String, Object>();
						data.put("msg", "下载更新超时，请稍候再试！");
						JsonUtil util = new JsonUtil(data);
						AppActivity.getHandler().luaCallEvent("UmengUpdate", util.toString());
					}
                    break;
					
					case 4:
					{
						TreeMap<String, Object> data = new TreeMap<String, Object>();
						data.put("msg", "正在更新中");
						JsonUtil util = new JsonUtil(data);
						AppActivity.getHandler().luaCallEvent("UmengUpdate", util.toString());
					}
					break;
					
                }
            }
        });
    }
    /**
     * Starts an update check. The flag written at the end decides what the later status-0 callback
     * does: update(…, false) lets it download or install, while update(…, true) only reports to
     * Lua.
     */
    public static void update(final int updateVersion, int curVer, int curMemberId,boolean isUpdating) {
    	android.util.Log.e("", "updateupdateupdate");
		useFullUpdate(curVer);
		// Because this flag is fixed at true, the check always goes through forceUpdate.
		boolean isForceUpdate = true;
		if (isForceUpdate) {
            android.util.Log.e("", "initiativeUpdata");
			UmengUpdateAgent.forceUpdate(AppActivity.mActivity);
		} else {
			UmengUpdateAgent.update(AppActivity.mActivity);
		}		
		isCheckSize = !isUpdating;	
	}
	
	/**
	 * Turns off delta updates so the whole package is fetched; curVer is only passed in here and
	 * is not read.
	 */
	private static void useFullUpdate(int curVer) {
			android.util.Log.d("update", "进行全量更新");
			UmengUpdateAgent.setDeltaUpdate(false);
	}
}
