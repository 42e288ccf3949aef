// Stand-in for the Play Store's in-app billing service (API version 3), bound under Robolectric.
// It keeps a catalogue that its caller fills and the items owned, and signs purchases with its own key.
// A purchase answers unpaid (the user cancelled) unless a test's own call to pay() makes it pay.
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStore extends IInAppBillingService.Stub {
	private static final String SERVICE = "com.android.vending.billing.InAppBillingService";
	private static KeyPair key = null;

	private final Context context;
	private final Map<String, String> catalogue = new LinkedHashMap<>();
	private final Map<String, String> owned = new LinkedHashMap<>();
	private final Map<String, String> signatures = new LinkedHashMap<>();
	private final Map<String, String> tokens = new LinkedHashMap<>();
	private String buying = null;
	private String buyingPayload = null;
	private boolean paying = false;
	private int orders = 0;

	private PlayStore(Context context) {
		this.context = context;
	}

	/** Makes the billing service bindable for the app, as the Play Store app on a device does. */
	public static PlayStore install(Application app) {
		PlayStore store = new PlayStore(app);
		Intent bind = new Intent(SERVICE + ".BIND").setPackage("com.android.vending");
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = SERVICE;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", SERVICE), store);
		return store;
	}

	public synchronized void addProduct(String sku, String price) throws JSONException {
		// These details hold only productId, type and price, while the real service also gives
		// fields such as title, description and currency.
		catalogue.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price).toString());
	}

	/** An item that the user bought earlier and that was not consumed. */
	public synchronized void own(String sku) throws GeneralSecurityException, JSONException {
		sell(sku, "");
	}

	public synchronized boolean owns(String sku) {
		return owned.containsKey(sku);
	}

	/** The user pays for the purchase on the buy screen. */
	public synchronized void pay() {
		paying = true;
	}

	/** What the buy screen gives back when the user leaves it: the purchase if paid, else cancelled. */
	public synchronized Intent buyScreenResult() throws GeneralSecurityException, JSONException {
		Intent result = new Intent();
		if (!paying || buying == null) {
			return result.putExtra("RESPONSE_CODE", 1);
		}
		sell(buying, buyingPayload);
		paying = false;
		result.putExtra("INAPP_PURCHASE_DATA", owned.get(buying)).putExtra("INAPP_DATA_SIGNATURE", signatures.get(buying));
		buying = null;
		return result.putExtra("RESPONSE_CODE", 0);
	}

	private void sell(String sku, String payload) throws GeneralSecurityException, JSONException {
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "GPA." + (++orders)).put("packageName", context.getPackageName())
				.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
				.put("developerPayload", payload).put("purchaseToken", token).toString();
		if (key == null) {
			key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		// This signs with an RSA key that is generated once per process, not with the key the real
		// store uses, so the signatures verify only against that key.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key.getPrivate());
		signer.update(data.getBytes());
		owned.put(sku, data);
		tokens.put(token, sku);
		signatures.put(sku, Base64.getEncoder().encodeToString(signer.sign()));
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (catalogue.containsKey(sku)) {
				details.add(catalogue.get(sku));
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (owned.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 7);
		} else if (!catalogue.containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", 4);
		} else {
			buying = sku;
			buyingPayload = developerPayload;
			paying = false;
			answer.putInt("RESPONSE_CODE", 0);
			// In this stub the pending intent opens no screen; a test's call to buyScreenResult()
			// supplies what the real Play Store's purchase screen would return.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
					new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending"), PendingIntent.FLAG_IMMUTABLE));
		}
		return answer;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		// The type and continuation token are ignored, and every owned item comes back in one
		// answer with no continuation token, while the real service can split the list into pages.
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures.values()));
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		String sku = tokens.remove(purchaseToken);
		if (sku != null) {
			owned.remove(sku);
			signatures.remove(sku);
			return 0;
		}
		return 8;
	}
}
