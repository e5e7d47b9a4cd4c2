package com.lanveria.payment.paymode.checkout.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (version 3) for one app: binds to the Play Store's billing service, buys
 * through the store's buy intent, queries and consumes purchases. Every purchase's signature is checked
 * with the app's public key. Queries and consumption run off the main thread; every listener is called
 * back on the main thread.
 */
public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/** IabHelper's own errors */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_NOT_SET_UP = -1008;

	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String STORE_PACKAGE = "com.android.vending";
	public static final String ITEM_TYPE_INAPP = "inapp";
	static final int API_VERSION = 3;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static final String TAG = "IabHelper";

	private final Context mContext;
	private final String mPublicKey;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebug = false;
	private volatile IInAppBillingService mService = null;
	private ServiceConnection mConnection = null;
	private boolean mSetupDone = false;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context context, String base64PublicKey) {
		// Binding and package lookups use the application context, which outlives any activity
		// passed in.
		mContext = context.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebug = enable;
	}

	private void log(String msg) {
		if (mDebug) {
			Log.d(TAG, msg);
		}
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		// setPackage limits the bind to the Play Store's billing service.
		Intent intent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
		// No service resolves when the Play Store is missing. Setup then fails at once, on the
		// calling thread.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing unavailable"));
			return;
		}
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// onServiceConnected runs on the main thread, so the setup listener is called
				// there.
				mService = IInAppBillingService.Stub.asInterface(binder);
				try {
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					// Only a response of 0 marks setup done; purchases and queries refuse until
					// then.
					mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
					log("isBillingSupported: " + response);
					listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "setup successful" : "billing unavailable"));
				} catch (Exception e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "setup failed: " + e));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The binding is kept. If the service returns, onServiceConnected runs again and
				// calls the setup listener a second time.
				mService = null;
				mSetupDone = false;
			}
		};
		// When bindService answers false no connection will come, so the listener is told here.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "billing unavailable"));
		}
	}

	public void dispose() {
		if (mConnection != null) {
			// Unbinds only while bound; a second dispose changes nothing more.
			mContext.unbindService(mConnection);
			mConnection = null;
		}
		mService = null;
		mSetupDone = false;
		mPurchaseListener = null;
	}

	private static int responseCode(Bundle bundle) {
		// A missing code counts as OK. Integer or Long is read through Number; any other type is a
		// bad response.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code instanceof Number ? ((Number) code).intValue()
				: code == null ? BILLING_RESPONSE_RESULT_OK : IABHELPER_BAD_RESPONSE;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		if (!mSetupDone) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up"), null);
			return;
		}
		try {
			Bundle buy = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = responseCode(buy);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "unable to buy " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
			// The code and listener are kept for handleActivityResult. A second launch before the
			// result replaces them.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The answer arrives in the activity's onActivityResult, which must hand it to
			// handleActivityResult.
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			// Cleared so that a later result with this request code is not taken.
			mPurchaseListener = null;
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "failed to send the buy intent: " + e), null);
		}
	}

	/** Takes the store's answer to launchPurchaseFlow; false for any other request. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also false when no purchase is pending, such as when the same code comes again after the
		// answer was handled.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before the callback, so the listener may start another purchase.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "no data in the purchase result"), null);
			return true;
		}
		int response = responseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Both the activity and the store OK means success. Activity OK with a store error is a
		// failure with that code. Anything else counts as cancelled.
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Parsed before verifying, so a failed check still hands the purchase, with its
				// SKU, to the listener.
				Purchase purchase = new Purchase(purchaseData, signature);
				if (!verify(purchaseData, signature)) {
					listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
							"signature verification failed for " + purchase.getSku()), purchase);
				} else {
					listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "purchase successful"), purchase);
				}
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "bad purchase data: " + e), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "purchase failed"), null);
		} else {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "purchase cancelled"), null);
		}
		return true;
	}

	/** Whether signature is the app key's SHA1withRSA signature of signedData. */
	private boolean verify(String signedData, String signature) {
		try {
			// Any decoding, key or signature error answers false instead of throwing.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			// The check runs over the UTF-8 bytes of the purchase JSON.
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			log("signature not verified: " + e);
			return false;
		}
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		if (!mSetupDone) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up"), null);
			return;
		}
		// The binder calls block, so each query gets its own thread off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					result = queryPurchases(inventory);
					// SKU details are asked for only when the purchases query succeeded; the first
					// error is what gets returned.
					if (result.isSuccess() && querySkuDetails) {
						result = querySkuDetails(inventory, moreSkus);
					}
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "query failed: " + e);
				}
				final IabResult answer = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The inventory is passed even on failure, holding whatever was gathered.
						listener.onQueryInventoryFinished(answer, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inventory) throws Exception {
		String token = null;
		// Pages are joined until the store gives no continuation token (null or empty).
		do {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, token);
			int response = responseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "purchases not queried");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			for (int i = 0; i < data.size(); i++) {
				// Purchases that fail verification are left out of the inventory, not reported as
				// an error.
				if (verify(data.get(i), signatures.get(i))) {
					Purchase purchase = new Purchase(data.get(i), signatures.get(i));
					// Keyed by SKU; a later purchase of the same SKU replaces an earlier one.
					inventory.mPurchaseMap.put(purchase.getSku(), purchase);
				} else {
					log("purchase not verified, left out: " + data.get(i));
				}
			}
			token = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (token != null && token.length() > 0);
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "inventory queried");
	}

	private IabResult querySkuDetails(Inventory inventory, List<String> moreSkus) throws Exception {
		// Owned SKUs plus moreSkus, without duplicates. For example, owned [a] and more [a, b] ask
		// for [a, b].
		ArrayList<String> skus = new ArrayList<String>(inventory.mPurchaseMap.keySet());
		if (moreSkus != null) {
			for (String sku : moreSkus) {
				if (!skus.contains(sku)) {
					skus.add(sku);
				}
			}
		}
		// With nothing to ask, the result is success and the SKU map stays empty.
		if (skus.isEmpty()) {
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "no SKUs to query");
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = responseCode(details);
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return new IabResult(response, "SKU details not queried");
		}
		for (String json : details.getStringArrayList("DETAILS_LIST")) {
			SkuDetails sku = new SkuDetails(json);
			inventory.mSkuMap.put(sku.getSku(), sku);
		}
		return new IabResult(BILLING_RESPONSE_RESULT_OK, "inventory queried");
	}

	/** Consumes the purchase by its token; throws IllegalStateException when not set up. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		// Unlike the other calls, this throws instead of calling the listener.
		if (!mSetupDone) {
			throw new IllegalStateException("IAB helper is not set up");
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				try {
					// The purchase token is what gets consumed; the SKU only appears in the
					// message.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "consumed " + purchase.getSku()
							: "consume failed for " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "consume failed: " + e);
				}
				final IabResult answer = result;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, answer);
					}
				});
			}
		}).start();
	}
}
