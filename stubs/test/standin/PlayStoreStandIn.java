package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Play Store's in-app billing service (a billing host, not rebuilt), for the start, the
 * tests and the examples under Robolectric. install() registers it as the device's billing service. It
 * answers isBillingSupported for "inapp", gives details from the product catalogue its caller adds
 * (nothing fixed), holds the owned purchases (none unless a test's own call adds one), gives a buy
 * intent, and answers a purchase unpaid (the player cancelled) unless a test's own call sets it paid;
 * consuming removes an owned purchase. It signs purchase data only with a key a test gives it.
 */
public class PlayStoreStandIn extends IInAppBillingService.Stub {

	public static final ComponentName COMPONENT = new ComponentName("com.android.vending", "standin.PlayStoreStandIn");

	private final Map<String, JSONObject> mCatalogue = new LinkedHashMap<String, JSONObject>();
	/** sku to purchase data */
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private boolean mPaid = false;
	private boolean mFailQueries = false;
	private PrivateKey mSigningKey = null;
	private String mPendingSku = null;
	private String mPendingPayload = null;
	private int mOrders = 0;
	public int purchaseQueries = 0;

	/** Registers this service for the billing BIND intent: its resolve info and the binder bindService gets. */
	public PlayStoreStandIn install(Application app) {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = COMPONENT.getPackageName();
		info.serviceInfo.name = COMPONENT.getClassName();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, COMPONENT, this);
		return this;
	}

	public PlayStoreStandIn addProduct(String sku, String title, String price, String description) throws JSONException {
		mCatalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("title", title)
				.put("price", price).put("description", description));
		return this;
	}

	/** A test's own call: the player owns the SKU. */
	public void addOwnedPurchase(String sku, String payload) throws JSONException {
		mOwned.put(sku, purchaseData(sku, payload));
	}

	/** A test's own call: the next purchases are paid instead of cancelled. */
	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	/** A test's own call: purchase queries answer an error. */
	public void setFailQueries(boolean fail) {
		mFailQueries = fail;
	}

	/** A test's own call: the key that purchase data is signed with. */
	public void setSigningKey(PrivateKey key) {
		mSigningKey = key;
	}

	public boolean owns(String sku) {
		return mOwned.containsKey(sku);
	}

	private String purchaseData(String sku, String payload) throws JSONException {
		mOrders++;
		// The packageName is fixed here and the packageName argument is ignored, unlike the Play
		// Store, whose purchase data names the buying app.
		return new JSONObject().put("orderId", "GPA.STANDIN-" + mOrders).put("packageName", "com.lanveria.dummy")
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", payload).put("purchaseToken", "token-" + sku + "-" + mOrders).toString();
	}

	private String sign(String data) {
		if (mSigningKey == null) {
			// With no key set, the signature is empty. The Play Store always signs purchase data.
			return "";
		}
		try {
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(mSigningKey);
			signer.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Bundle response(int code) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", code);
		return bundle;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mCatalogue.containsKey(sku)) {
				details.add(mCatalogue.get(sku).toString());
			}
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		if (!mCatalogue.containsKey(sku)) {
			return response(4);
		}
		if (mOwned.containsKey(sku)) {
			return response(7);
		}
		mPendingSku = sku;
		mPendingPayload = developerPayload;
		Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setComponent(COMPONENT).putExtra("sku", sku);
		Bundle bundle = response(0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(org.robolectric.RuntimeEnvironment.getApplication(), 0,
				purchase, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		purchaseQueries++;
		if (mFailQueries) {
			return response(6);
		}
		// The type and continuation token are ignored, and every owned purchase comes back in one
		// list. The Play Store can split a long list with INAPP_CONTINUATION_TOKEN.
		ArrayList<String> skus = new ArrayList<String>(mOwned.keySet());
		ArrayList<String> data = new ArrayList<String>(mOwned.values());
		ArrayList<String> signatures = new ArrayList<String>();
		for (String d : data) {
			signatures.add(sign(d));
		}
		Bundle bundle = response(0);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		for (Map.Entry<String, String> owned : mOwned.entrySet()) {
			if (owned.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
				mOwned.remove(owned.getKey());
				return 0;
			}
		}
		return 8;
	}

	/**
	 * The store's purchase screen answers the activity that started the buy intent: cancelled (unpaid)
	 * unless set paid, in which case the player owns the SKU and gets the signed purchase data.
	 */
	public void answerPurchase(Activity activity) throws JSONException {
		ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
		if (request == null || mPendingSku == null) {
			throw new IllegalStateException("no purchase was started");
		}
		Intent result = new Intent();
		int resultCode = Activity.RESULT_CANCELED;
		if (mPaid) {
			String data = purchaseData(mPendingSku, mPendingPayload);
			mOwned.put(mPendingSku, data);
			result.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
					.putExtra("INAPP_DATA_SIGNATURE", sign(data));
			resultCode = Activity.RESULT_OK;
		} else {
			result.putExtra("RESPONSE_CODE", 1);
		}
		mPendingSku = null;
		shadowOf(activity).callOnActivityResult(request.requestCode, resultCode, result);
	}
}
