package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written replacement for the Play Store's In-app Billing v3 AIDL interface, which no registry
 * serves: the five calls IabHelper makes, with the Stub a service implements and the Proxy that
 * asInterface gives for a remote binder.
 */
public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		static final int IS_BILLING_SUPPORTED = FIRST_CALL_TRANSACTION;
		static final int GET_SKU_DETAILS = FIRST_CALL_TRANSACTION + 1;
		static final int GET_BUY_INTENT = FIRST_CALL_TRANSACTION + 2;
		static final int GET_PURCHASES = FIRST_CALL_TRANSACTION + 3;
		static final int CONSUME_PURCHASE = FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IInAppBillingService ? (IInAppBillingService) local : new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code < IS_BILLING_SUPPORTED || code > CONSUME_PURCHASE) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			int apiVersion = data.readInt();
			String packageName = data.readString();
			reply.writeNoException();
			switch (code) {
			case IS_BILLING_SUPPORTED:
				reply.writeInt(isBillingSupported(apiVersion, packageName, data.readString()));
				break;
			case GET_SKU_DETAILS:
				reply.writeBundle(getSkuDetails(apiVersion, packageName, data.readString(), data.readBundle()));
				break;
			case GET_BUY_INTENT:
				reply.writeBundle(getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString()));
				break;
			case GET_PURCHASES:
				reply.writeBundle(getPurchases(apiVersion, packageName, data.readString(), data.readString()));
				break;
			default:
				reply.writeInt(consumePurchase(apiVersion, packageName, data.readString()));
				break;
			}
			return true;
		}
	}

	class Proxy implements IInAppBillingService {
		private final IBinder mRemote;

		Proxy(IBinder remote) {
			mRemote = remote;
		}

		@Override
		public IBinder asBinder() {
			return mRemote;
		}

		/** Sends the call; its arguments after the API version and package name are Strings or Bundles. */
		private Parcel call(int code, int apiVersion, String packageName, Object... args) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(Stub.DESCRIPTOR);
				data.writeInt(apiVersion);
				data.writeString(packageName);
				for (Object arg : args) {
					// Bundles go through Parcel.writeBundle, unlike AIDL-generated code, which
					// writes a 1 or 0 presence int and then the Bundle, so this Proxy and Stub
					// only read each other's parcels.
					if (arg instanceof Bundle) {
						data.writeBundle((Bundle) arg);
					} else {
						data.writeString((String) arg);
					}
				}
				mRemote.transact(code, data, reply, 0);
				reply.readException();
				return reply;
			} catch (RuntimeException | RemoteException e) {
				reply.recycle();
				throw e;
			} finally {
				data.recycle();
			}
		}

		private static int readInt(Parcel reply) {
			int value = reply.readInt();
			reply.recycle();
			return value;
		}

		private static Bundle readBundle(Parcel reply) {
			Bundle value = reply.readBundle();
			reply.recycle();
			return value;
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
			return readInt(call(Stub.IS_BILLING_SUPPORTED, apiVersion, packageName, type));
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
			return readBundle(call(Stub.GET_SKU_DETAILS, apiVersion, packageName, type, skusBundle));
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
				throws RemoteException {
			return readBundle(call(Stub.GET_BUY_INTENT, apiVersion, packageName, sku, type, developerPayload));
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
				throws RemoteException {
			return readBundle(call(Stub.GET_PURCHASES, apiVersion, packageName, type, continuationToken));
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
			return readInt(call(Stub.CONSUME_PURCHASE, apiVersion, packageName, purchaseToken));
		}
	}
}
