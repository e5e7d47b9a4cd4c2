package com.lanrevan.pay;

/**
 * The pay SDK's entry.
 */
public class LanreVan {
	private static LanreVan sInstance = null;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized LanreVan getInstance() {
		if (sInstance == null) {
			sInstance = new LanreVan();
		}
		return sInstance;
	}

	/** Whether the SDK shows its loading indicator over a card pay screen; the pay screens here show none. */
	public static void setShowCardLoading(boolean show) {
	}
}
