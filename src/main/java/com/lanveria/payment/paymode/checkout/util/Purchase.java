package com.lanveria.payment.paymode.checkout.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store's purchase data JSON describes it, with the store's signature of that JSON.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSignature;
	private final String mOrderId;
	private final String mSku;
	private final String mToken;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mOrderId = o.optString("orderId");
		mSku = o.getString("productId");
		mToken = o.optString("purchaseToken", o.optString("token"));
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
