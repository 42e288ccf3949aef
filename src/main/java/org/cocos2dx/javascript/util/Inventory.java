package org.cocos2dx.javascript.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items that the user owns, by SKU, as an inventory query found them.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
