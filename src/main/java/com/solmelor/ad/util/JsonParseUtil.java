package com.solmelor.ad.util;

import com.solmelor.ad.config.AdConstant;
import com.solmelor.ad.datamanager.AdDataManagement;
import com.solmelor.ad.entity.AdEntity;
import com.solmelor.ad.entity.ErrorEntity;
import com.solmelor.ad.entity.InitEntity;
import com.solmelor.ad.service.FloatWindowService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the ad server's replies. Every reply is one JSON object {"code": 0, "message": "...", "data": ...}:
 * code 0 is success, any other code an error with its message. Init's data is an object with
 * InitEntity's fields (and "h5Url", "activityType", "isFullScreen"); an ad request's data is an array of
 * objects with AdEntity's fields; a report's data is empty, its code 0 for reported and 1 for already
 * reported.
 */
public class JsonParseUtil {

	/** 1 reported, 0 already active (reported before), -1 a bad reply. */
	public static int parseActiveData(String json) {
		try {
			int code = new JSONObject(json).getInt("code");
			return code == 0 ? 1 : code == 1 ? 0 : -1;
		} catch (JSONException e) {
			return -1;
		}
	}

	/** Whether the reply is a success. */
	public static boolean checkRequestState(String json) {
		try {
			return new JSONObject(json).getInt("code") == 0;
		} catch (JSONException e) {
			return false;
		}
	}

	public static ErrorEntity parseError(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			return new ErrorEntity(reply.getInt("code"), reply.optString("message"));
		} catch (JSONException e) {
			return null;
		}
	}

	/** Fills AdDataManagement's init entity and the values the init reply sets; the server time starts the clock. */
	public static void parseInitinfo(String json) {
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			InitEntity init = new InitEntity();
			init.setDepthState(data.optInt("depthState"));
			init.setFloatState(data.optString("floatState"));
			init.setIconNormalUrl(data.optString("iconNormalUrl"));
			init.setIconPressUrl(data.optString("iconPressUrl"));
			init.setAd_status(data.optInt("ad_status"));
			JSONArray types = data.optJSONArray("ad_types");
			String[] adTypes = new String[types == null ? 0 : types.length()];
			for (int i = 0; i < adTypes.length; i++) {
				adTypes[i] = types.getString(i);
			}
			init.setAd_types(adTypes);
			init.setApp_id(data.optLong("app_id"));
			init.setImage_cache_time(data.optLong("image_cache_time"));
			init.setPackage_name(data.optString("package_name"));
			init.setReport_domain(data.optString("report_domain"));
			init.setReport_mode(data.optString("report_mode"));
			init.setServer_name(data.optString("server_name"));
			init.setServer_path(data.optString("server_path"));
			init.setServertime(data.optLong("servertime"));
			init.setStatus(data.optInt("status"));
			AdConstant.serverIconUrl = init.getIconNormalUrl();
			AdConstant.serverPressIconUrl = init.getIconPressUrl();
			AdConstant.h5Url = data.optString("h5Url");
			AdConstant.AD_ACTIVITY_TYPE = data.optString("activityType");
			AdConstant.isFullScreen = data.optInt("isFullScreen");
			FloatWindowService.firstServerTime = init.getServertime();
			AdDataManagement.getInstance().setmInitEntity(init);
		} catch (JSONException e) {
			AdDataManagement.getInstance().setmInitEntity(null);
		}
	}

	/** The ads of a reply, none for a bad one. */
	private static List<AdEntity> parseAds(String json) {
		List<AdEntity> ads = new ArrayList<AdEntity>();
		try {
			JSONArray data = new JSONObject(json).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				ads.add(parseAd(data.getJSONObject(i)));
			}
		} catch (JSONException e) {
			ads.clear();
		}
		return ads;
	}

	private static AdEntity parseAd(JSONObject o) throws JSONException {
		AdEntity ad = new AdEntity();
		ad.setAdcampaign_id(o.optString("adcampaign_id"));
		ad.setAdgroup_id(o.getInt("adgroup_id"));
		ad.setAdset(o.optString("adset"));
		ad.setDescription(o.optString("description"));
		ad.setHdpiImageurl(o.optString("hdpiImageurl"));
		ad.setLdpiImageurl(o.optString("ldpiImageurl"));
		ad.setMdpiImageurl(o.optString("mdpiImageurl"));
		ad.setLink_url(o.optString("link_url"));
		ad.setName(o.optString("name"));
		ad.setPackage_name(o.optString("package_name"));
		ad.setReport_mode(o.optString("report_mode"));
		ad.setTitle(o.optString("title"));
		return ad;
	}

	/** The first ad of the reply becomes the interstitial, null when there is none. */
	public static void parseInterstitialData(String json) {
		List<AdEntity> ads = parseAds(json);
		AdDataManagement.getInstance().setmInterstitialAdEntity(ads.isEmpty() ? null : ads.get(0));
	}

	public static void parseWallListData(String json) {
		AdDataManagement.getInstance().setAppWallList(parseAds(json));
	}

	/** An ad as a page describes it (AdEntity's fields), null on bad input. */
	public static AdEntity parseAdinfo(String json) {
		try {
			return parseAd(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}
}
