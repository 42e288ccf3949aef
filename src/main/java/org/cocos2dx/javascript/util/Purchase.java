/*
 * Parses the purchase JSON once in the constructor for product id, token and payload, and keeps
 * the JSON text untouched beside the signature.
 */
package org.cocos2dx.javascript.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, as the billing service describes it in its purchase data (JSON) and signature.
 */
public class Purchase {
	private final String mSku;
	private final String mToken;
	private final String mDeveloperPayload;
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives an empty string for a missing field, so these three getters never return
		// null.
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
