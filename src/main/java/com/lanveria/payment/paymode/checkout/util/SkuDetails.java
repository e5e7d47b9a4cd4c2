package com.lanveria.payment.paymode.checkout.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store's SKU details JSON gives them.
 */
public class SkuDetails {
	private final JSONObject mJson;

	public SkuDetails(String json) throws JSONException {
		mJson = new JSONObject(json);
		mJson.getString("productId");
	}

	public String getSku() {
		return mJson.optString("productId");
	}

	public String getType() {
		return mJson.optString("type");
	}

	public String getPrice() {
		return mJson.optString("price");
	}

	public String getTitle() {
		return mJson.optString("title");
	}

	public String getDescription() {
		return mJson.optString("description");
	}
}
