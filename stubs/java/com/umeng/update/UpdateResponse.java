package com.umeng.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Umeng update agent stand-in (see UmengUpdateAgent): the newest version an update source
 * describes.
 */
public class UpdateResponse {
	public int versionCode;
	public String version;
	/** the package's address */
	public String path;
	/** the package's size in bytes, as text */
	public String size;
	public String target_size;

	UpdateResponse(JSONObject json) throws JSONException {
		versionCode = json.getInt("versionCode");
		version = json.optString("version");
		path = json.getString("path");
		size = json.has("size") ? json.getString("size") : null;
		target_size = json.has("target_size") ? json.getString("target_size") : null;
	}
}
