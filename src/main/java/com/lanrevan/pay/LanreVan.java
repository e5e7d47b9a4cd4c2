package com.lanrevan.pay;

/**
 * The pay SDK's entry.
 */
public class LanreVan {
	private static LanreVan sInstance = null;
	private static boolean sShowCardLoading = false;

	public static synchronized LanreVan getInstance() {
		if (sInstance == null) {
			sInstance = new LanreVan();
		}
		return sInstance;
	}

	/** Whether the SDK shows its loading indicator over a card pay screen. */
	public static void setShowCardLoading(boolean show) {
		sShowCardLoading = show;
	}
}
