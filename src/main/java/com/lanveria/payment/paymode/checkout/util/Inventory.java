package com.lanveria.payment.paymode.checkout.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: the player's purchases and the products' details, by SKU.
 */
public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new LinkedHashMap<String, SkuDetails>();
	final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}
}
