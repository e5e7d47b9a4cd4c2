/*
 * Drives the ad SDK through a lazily created singleton. The host sets the app id, secret, channel
 * and init listener, then calls init, which requests server configuration, records the server and
 * report addresses, starts FloatWindowService and triggers the one-time install report. load then
 * fetches interstitial and app-wall data only for the types listed in the init data, and
 * loadAdData repeats the init request first when no server address has been recorded yet. After
 * each JsonParseUtil call the code reads mInitEntity, mInterstitialAdEntity or appWallList, so
 * those parses are expected to fill them through the setters here.
 */
package com.solmelor.ad.datamanager;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.solmelor.ad.Abstractlistener.AdDataListener;
import com.solmelor.ad.Abstractlistener.InitListener;
import com.solmelor.ad.broadcast.DownloadCompleteBroadcastReceiver;
import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.entity.ErrorEntity;
import com.solmelor.ad.entity.InitEntity;
import com.solmelor.ad.image.ImageLoader;
import com.solmelor.ad.network.ResponseListener;
import com.solmelor.ad.network.ResponseResult;
import com.solmelor.ad.network.request.RequestConfig;
import com.solmelor.ad.network.request.ServerRequest;
import com.solmelor.ad.service.FloatWindowService;
import com.solmelor.ad.util.FileUtil;
import com.solmelor.ad.util.ImageCache;
import com.solmelor.ad.util.JsonParseUtil;
import com.solmelor.ad.util.NetworkUtil;
import com.solmelor.ad.util.ScreenAdapterUtil;
import com.solmelor.ad.util.SharePerenceUtil;
import com.solmelor.data.StaticParameter;

import java.util.ArrayList;
import java.util.List;

public class AdDataManagement {

	/**
	 * Written by setAppId, setAppSec and setChannelName; init checks only the id and the secret
	 * for emptiness.
	 */
	public static String SOLMELOR_AD_ID = "";
	public static String SOLMELOR_AD_SEC = "";
	public static String SOLMELOR_AD_CHANNEL = "";
	private static AdDataManagement uniqueInstance = null;
	/**
	 * Copied from the init data on a successful init and stays 0 until then.
	 */
	public static long APPID = 0L;
	public static String userId = "";
	private AdEntity mInterstitialAdEntity = null;
	private InitListener initListener;
	// 初始化参数
	private static InitEntity mInitEntity;
	private ImageCache mCache;

	private Context mContext;			
	/**
	 * The lists start empty, but the setters can replace them with null, which is why the copying
	 * getters check for null.
	 */
	private List<AdEntity> appWallList = new ArrayList<AdEntity>();
	private List<AdEntity> appPosterList = new ArrayList<AdEntity>();
	private List<AdEntity> appCicleList = new ArrayList<AdEntity>();

	// H5游戏
	private String h5Data = "";
	DownloadManager manager;

	private AdDataManagement() {
	}
	
	// 首次安装激活上报
	public static void activateInstallData(final Context context,String reportMode) {
		if (SharePerenceUtil.getBooleanValue(context, "is_first")) {
			ServerRequest.reportActiveDataToServer(reportMode,context,
					new ResponseListener<ResponseResult>() {
						@Override
						public void onSuccess(ResponseResult data) {
							int i = JsonParseUtil.parseActiveData(new String(
									data.result));

							if (i == 1) { // 上报成功
								SharePerenceUtil.saveBoolean(context, false,
										"is_first");
							} else if (i == 0) { // 上报失败,已经激活
								SharePerenceUtil.saveBoolean(context, false,
										"is_first");
							} else if (i == -1) { // 上报失败，数据错误
								SharePerenceUtil.saveBoolean(context, false,
										"is_first");
							}
						}

						@Override
						public void onError(ResponseResult data) {

						}
					});
		}
	}

	/**
	 * The first call creates the instance and sets up the ImageLoader defaults; later calls return
	 * that same instance.
	 */
	public static AdDataManagement getInstance() {

		if (uniqueInstance == null) {

			uniqueInstance = new AdDataManagement();
			ImageLoader.getInstance().initDefault();
			
			
		}

		return uniqueInstance;
	}

	/**
	 * Matches adType by linear scan against the server-supplied type list and returns false before
	 * init or when the list is absent; load checks "1" and "2" here.
	 */
	public boolean adtypeExist(String adType) {
		if (mInitEntity != null) {
			String[] ad_types = mInitEntity.getAd_types();
			if (ad_types != null) {
				for (int i = 0; i < ad_types.length; i++) {
					if (adType.equals(ad_types[i])) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The steps run in order inside one try block, so an exception in any step silently skips the
	 * rest; mContext is the context stored by init.
	 */
	public void destroy() {
		try {
			if (mCache != null) {
				mCache.clearCache();
			}
			ImageLoader.getInstance().clearMemoryCache();
			AdWindowsManager.getInstance().removeRecommendBar(mContext);
			AdWindowsManager.getInstance().stopAdService(mContext);
			DownloadCompleteBroadcastReceiver.downLoadHashMap.clear();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取广告数据
	 * 
	 * @param type
	 */
	public void getAdData(final String type, Context context) {
		
		// Only "2" (interstitial) and "1" (app wall) replies are parsed; other types and request
		// errors are dropped, and no listener is notified.
		ServerRequest.getAdDataFromServerByType(type,context,
				new ResponseListener<ResponseResult>() {
					@Override
					public void onSuccess(ResponseResult data) {

						if (type.equals("2")) {// 插屏
							JsonParseUtil.parseInterstitialData(new String(
									data.result));
						} else if (type.equals("1")) {// 应用墙
							JsonParseUtil.parseWallListData(new String(
									data.result));
						}
					}

					@Override
					public void onError(ResponseResult data) {

					}
				});
	}

	/**
	 * These return the live lists, so a caller's changes alter the stored data; getCircleList,
	 * getPosterList and getWallList return copies instead.
	 */
	public List<AdEntity> getAppCicleList() {
		return appCicleList;
	}

	public List<AdEntity> getAppPosterList() {
		return appPosterList;
	}

	public List<AdEntity> getAppWallLIst() {
		return appWallList;
	}

	public List<AdEntity> getCircleList() {
		// A new list is built on each call so callers can modify the result; if the stored list is
		// null, the result is empty rather than null.
		List<AdEntity> temp = new ArrayList<AdEntity>();

		if (appCicleList != null) {
			temp.clear();
			temp.addAll(appCicleList);
		}
		return temp;
	}

	public String getH5Data() {
		return h5Data;
	}

	public AdEntity getInterstitialEntity() {
		// Returns a fresh AdEntity with the twelve properties copied below, or null when no
		// interstitial is loaded; changes to the copy never reach the stored entity.
		AdEntity copy = null;
		if (mInterstitialAdEntity != null) {
			copy = new AdEntity();
			copy.setAdcampaign_id(mInterstitialAdEntity.getAdcampaign_id());
			copy.setAdgroup_id(mInterstitialAdEntity.getAdgroup_id());
			copy.setAdset(mInterstitialAdEntity.getAdset());
			copy.setName(mInterstitialAdEntity.getName());
			copy.setPackage_name(mInterstitialAdEntity.getPackage_name());
			copy.setDescription(mInterstitialAdEntity.getDescription());
			copy.setTitle(mInterstitialAdEntity.getTitle());
			copy.setHdpiImageurl(mInterstitialAdEntity.getHdpiImageurl());
			copy.setMdpiImageurl(mInterstitialAdEntity.getMdpiImageurl());
			copy.setLdpiImageurl(mInterstitialAdEntity.getLdpiImageurl());
			copy.setLink_url(mInterstitialAdEntity.getLink_url());
			copy.setReport_mode(mInterstitialAdEntity.getReport_mode());

		}

		return copy;

	}

	public List<AdEntity> getPosterList() {
		List<AdEntity> temp = new ArrayList<AdEntity>();

		if (appPosterList != null) {
			temp.clear();
			temp.addAll(appPosterList);
		}
		return temp;
	}

	public List<AdEntity> getWallList() {
		List<AdEntity> temp = new ArrayList<AdEntity>();

		if (appWallList != null) {
			temp.clear();
			temp.addAll(appWallList);
		}
		return temp;
	}

	public InitEntity getmInitEntity() {
		return mInitEntity;
	}

	/**
	 * Unlike getInterstitialEntity, this returns the stored object itself.
	 */
	public AdEntity getmInterstitialAdEntity() {
		return mInterstitialAdEntity;
	}

	/** 必须调用的方法，用于游戏初始化，获取游戏数据 **/
	public void init(final Context context) {
		// The whole body sits in one try block, so an exception thrown here ends init silently
		// without calling the listener.
		try{
			
		
		mContext = context;
		mCache = new ImageCache();

		DisplayMetrics metric = context.getResources().getDisplayMetrics();
		
		//记录默认的文本size用于适配
		Paint paint = new Paint();
		StaticParameter.default_textsize = paint.getTextSize();
		
		// Screen metrics reach ScreenAdapterUtil before any check or request, so they are set even
		// when init fails.
		ScreenAdapterUtil.init(metric);

		// 没有设置监听时，参数为空也继续请求
		if ((SOLMELOR_AD_SEC.isEmpty() || SOLMELOR_AD_ID.isEmpty()) && initListener != null) {
			// Example: an empty secret with a listener set gives initFaile(1, "params empty") and
			// no request is made.
			initListener.initFaile(AdConstant.ERROR_CODE_INIT_PARAMETER, "params empty");
		} else {
			if (!NetworkUtil.isNetworkAvailable(context)) {
				if (initListener != null) {
					// When offline, init reports code 0 and sends nothing.
					initListener.initFaile(AdConstant.ERROR_CODE_INIT_NETWORK, "network erorr");
				}
			} else {
				ServerRequest.initDataFromServer(new ResponseListener<ResponseResult>() {
					@Override
					public void onSuccess(ResponseResult data) {
						String dataStr = new String(data.result);
						// checkRequestState chooses between the success path and the branch that
						// parses an ErrorEntity.
						if (JsonParseUtil.checkRequestState(dataStr)) {
							// 返回数据成功
							JsonParseUtil.parseInitinfo(dataStr);
							Intent intent = new Intent(context,
									FloatWindowService.class);
							// The service starts with type 2 on every accepted response, before
							// mInitEntity is checked.
							intent.putExtra("type", 2);
							context.startService(intent);

							if (mInitEntity != null) {
								// 加载游戏图标和选中状态下的图标
								if(!AdConstant.serverIconUrl.contains(".gif")){
									mCache.loadBitmap(AdConstant.serverIconUrl,
											0, true);
								}
								if(!AdConstant.serverPressIconUrl.contains(".gif")){
									mCache.loadBitmap(AdConstant.serverPressIconUrl,
											0, true);
								}

								APPID = mInitEntity.getApp_id();
								// loadAdData treats a non-empty NORMAL_IP as proof that init
								// already succeeded.
								RequestConfig.NORMAL_IP = mInitEntity
										.getServer_path();
								
								// Report mode "imei" sets ACTIVE_IP to the report domain, and any
								// other mode sets PIECE_URL_AFTER; the same mode is then passed to
								// activateInstallData.
								if(mInitEntity.getReport_mode().equals("imei")){
									RequestConfig.ACTIVE_IP = mInitEntity
											.getReport_domain();				
								
								}else {
									RequestConfig.PIECE_URL_AFTER = mInitEntity.getReport_domain();
								}

								if (initListener != null) {
									// Success is signalled after the addresses are set, so
									// requests made from initSuccess use the new server path.
									initListener.initSuccess();
								}

								activateInstallData(context,mInitEntity.getReport_mode());
								
								// Cached images are pruned using the cache time from the init
								// data.
								FileUtil.deleteImage(mInitEntity.getImage_cache_time());
									
								
								
							} else {
								if (initListener != null) {
									initListener.initFaile(AdConstant.ERROR_CODE_SERVER_ERROR, "initEntity is null");
								}
							}

						} else {
							// 返回数据不成功
							ErrorEntity error = JsonParseUtil.parseError(dataStr);
							// If the error body cannot be parsed into an ErrorEntity, no failure
							// is reported at all.
							if (error != null && initListener != null) {
								initListener.initFaile(error.getCode(),
										error.getMessage());
							}
						}

					}
					@Override
					public void onError(ResponseResult data) {
						if (initListener != null) {
							// Transport failures pass the response status and message straight
							// through as the failure code and text.
							initListener.initFaile(data.status, data.msg);
						}
					}
				});
			}
		}
		}catch (Exception e) {
		}
	}

	/** 必须调用的方法，用于应用墙，插屏数据加载 **/
	public void load(boolean isAdState, final Context context,
			final AdDataListener adListener) {

		// The two requests are independent, so the listener may be called twice, once per type; a
		// type missing from the init data produces no call.
		if (adtypeExist("2")) { // 加载插屏
			ServerRequest.getAdDataFromServerByType("2",context,
					new ResponseListener<ResponseResult>() {
						@Override
						public void onSuccess(ResponseResult data) {

							JsonParseUtil.parseInterstitialData(new String(
									data.result));

							if (adListener != null) {
								if (mInterstitialAdEntity == null) {
									adListener.adDataLoadFaile(
											AdConstant.ERROR_CODE_NODATA_ERROR,
											"ad data is null");
								} else {
									// Success carries the value 2, matching the interstitial
									// request type, while the wall path below uses 1.
									adListener
											.adDataLoadSuccess(AdConstant.ERROR_CODE_NODATA_ERROR);
								}
							}

						}

						@Override
						public void onError(ResponseResult data) {
							if (adListener != null) {
								adListener.adDataLoadFaile(
										AdConstant.ERROR_CODE_NETWORK_ERROR,
										"load data error");
							}
						}
					});

		}

		if (adtypeExist("1")) { // 加载应用墙
			ServerRequest.getAdDataFromServerByType("1",context,
					new ResponseListener<ResponseResult>() {
						@Override
						public void onSuccess(ResponseResult data) {

							JsonParseUtil.parseWallListData(new String(
									data.result));

							if (adListener != null) {
								// An empty wall list after parsing counts as failure with code 1.
								if (appWallList.size() == 0) {
									adListener.adDataLoadFaile(
											1,
											"ad data is null");
								} else {
									adListener.adDataLoadSuccess(1);
								}
							}

						}

						@Override
						public void onError(ResponseResult data) {
							if (adListener != null) {
								adListener.adDataLoadFaile(
										1,
										"load data error");
							}
						}
					});

		}
	}

	/**
	 * 加载广告数据
	 */
	public void loadAdData(String userId, boolean isAdState, final Context context, final AdDataListener adListener) {

		// The user id is always reported first; when isAdState is false, nothing else happens.
		reportUserMid(context, userId);
		
		try {
		if (isAdState) {
			// A recorded server address means data loads at once; otherwise the init request is
			// repeated, and load runs only after it succeeds.
			if (RequestConfig.NORMAL_IP != null && !RequestConfig.NORMAL_IP.equals("")) {
				load(isAdState, context, adListener);
			}else {
				
				ServerRequest.initDataFromServer(
						new ResponseListener<ResponseResult>() {
							@Override
							public void onSuccess(ResponseResult data) {
								String dataStr = new String(data.result);
								if (JsonParseUtil
										.checkRequestState(dataStr)) {
									// 返回数据成功
									JsonParseUtil
											.parseInitinfo(dataStr);
									Intent intent = new Intent(
											context,
											FloatWindowService.class);
									intent.putExtra("type", 2);
									context.startService(intent);

									// Mirrors init's success path, except that no InitListener is
									// called, old images are not pruned, and load runs before the
									// install report.
									if (mInitEntity != null) {
										// 加载游戏图标和选中状态下的图标
										if(!AdConstant.serverIconUrl.contains(".gif")){
											mCache.loadBitmap(
													AdConstant.serverIconUrl,
													0, true);
										}
										if(!AdConstant.serverPressIconUrl.contains(".gif")){
											mCache.loadBitmap(
													AdConstant.serverPressIconUrl,
													0, true);
										}

										APPID = mInitEntity
												.getApp_id();
										RequestConfig.NORMAL_IP = mInitEntity
												.getServer_path();
										
										if(mInitEntity.getReport_mode().equals("imei")){
											RequestConfig.ACTIVE_IP = mInitEntity
													.getReport_domain();				
										
										}else {
											RequestConfig.PIECE_URL_AFTER = mInitEntity.getReport_domain();
										}

										load(isAdState, context, adListener);

										activateInstallData(context,mInitEntity.getReport_mode());
										
									}

								}

							}
							// A failed init request here ends the chain without telling
							// adListener.
							@Override
							public void onError(ResponseResult data) {
								
							}
						});

			}
		}
		
		}catch (Exception e) {
		}
	}

	public boolean reportAdEvent(String adId, String eventType,
			Context context, ResponseListener<ResponseResult> listener) {

		// The outcome arrives only through listener; the returned value is always false.
		ServerRequest.reportAdEvent(adId, eventType, context, listener);
		return false;
	}

	public void reportUserMid(final Context context, String userId) {
		try {
			// The id is stored statically whether or not a report is sent; the
			// "is_first_userid_report" flag is cleared only on a parsed result of 1 or 0, so -1,
			// other values and errors leave it set for the next call.
			AdDataManagement.userId = userId;
			
			if (SharePerenceUtil.getBooleanValue(context,
					"is_first_userid_report")) {
				ServerRequest.reportUseridEvent(context, userId,
						new ResponseListener<ResponseResult>() {
							@Override
							public void onSuccess(ResponseResult data) {
								int i = JsonParseUtil.parseActiveData(new String(data.result));

								if (i == 1) { // 上报成功
									SharePerenceUtil.saveBoolean(context,false,"is_first_userid_report");
								} else if (i == 0) { // 上报失败,已经激活
									SharePerenceUtil.saveBoolean(context,false,"is_first_userid_report");
								}

							}

							@Override
							public void onError(ResponseResult data) {

							}
						});
			}
		} catch (Exception e) {
		}
	}

	public void setAppCicleList(List<AdEntity> appCicleList) {
		// The setters store the passed reference without copying, so later changes to the caller's
		// list show up here.
		this.appCicleList = appCicleList;
	}

	public void setAppId(String appId) {
		// These statics are checked by init, so they must be set before init is called.
		SOLMELOR_AD_ID = appId;
	}

	public void setAppPosterList(List<AdEntity> appPosterList) {
		this.appPosterList = appPosterList;
	}

	public void setAppSec(String appSec) {
		SOLMELOR_AD_SEC = appSec;
	}

	public void setAppWallList(List<AdEntity> appWallList) {
		this.appWallList = appWallList;
	}

	public void setChannelName(String channelName) {
		SOLMELOR_AD_CHANNEL = channelName;
	}

	public void setH5Data(String h5Data) {
		this.h5Data = h5Data;
	}

	public void setInitListener(InitListener initListener) {
		// Set this before init, because each result goes to whichever listener is held when it
		// arrives.
		this.initListener = initListener;
	}

	public void setmInitEntity(InitEntity mInitEntity) {
		// Writes the static field that adtypeExist, init and loadAdData read.
		AdDataManagement.mInitEntity = mInitEntity;
	}

	public void setmInterstitialAdEntity(AdEntity mInterstitialAdEntity) {
		this.mInterstitialAdEntity = mInterstitialAdEntity;
	}
}
