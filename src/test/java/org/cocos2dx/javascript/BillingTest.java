/*
 * Robolectric tests of AppActivity's Play billing against the test's store object: setup consuming
 * owned items, a missing billing service, product queries, cancelled, paid and already-owned
 * purchases, and the purchases-changed broadcast. Asynchronous steps are awaited with until on a
 * log line or a state.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class BillingTest extends StartedApp {
	/** The store with two items for sale, the app started on it and its setup's inventory query done. */
	private void startWithStore() throws Exception {
		store.addProduct("gas", "$0.99");
		store.addProduct("coins_100", "$1.99");
		launch();
		// Waiting for setup's inventory query keeps it from holding IabHelper's one-operation flag
		// when the test starts its own.
		until(() -> logged("Initial inventory query finished"));
	}

	@Test
	public void setupConsumesOwnedGas() throws Exception {
		// Owned before launch, so setup's query finds gas and consumes it without telling the
		// game.
		store.own("gas");
		launch();
		until(() -> logged("End consumption flow."));
		assertFalse(store.owns("gas"));
		assertTrue(calls().isEmpty());
	}

	@Test
	public void noBillingServiceLeavesTheStoreOff() throws Exception {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// With no resolve info, queryIntentServices finds nothing, setup reports billing
		// unavailable, and Recharge opens no buy screen.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeResolveInfosForIntent(bind, "com.android.vending");
		store.addProduct("gas", "$0.99");
		launch();
		assertTrue(logged("Problem setting up in-app billing"));
		AppActivity.Recharge(99, "gas", "title", "role", "zone", "desc");
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void queryKeepsDetailsAndTellsTheGame() throws Exception {
		startWithStore();
		AppActivity.Query(0, "{\"pidList\":[\"gas\",\"coins_100\",\"unknown\"]}", "", "", "", "");
		until(() -> !calls().isEmpty());
		// Only the two products the store sells are kept in the details; unknown is left out.
		assertEquals(Arrays.asList("currencyFunc(allsku, 2432, )"), calls());
		assertEquals("[{\"productId\":\"gas\",\"type\":\"inapp\",\"price\":\"$0.99\"}, "
				+ "{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$1.99\"}]", AppActivity.getGoogleIapInfoJson());
	}

	@Test
	public void queryWithMalformedPidListDoesNothing() throws Exception {
		startWithStore();
		AppActivity.Query(0, "{\"pids\":[\"gas\"]}", "", "", "", "");
		// Without a pidList key nothing is sent and the stored details stay as they were.
		assertEquals("gas", AppActivity.getGoogleIapInfoJson());
		assertTrue(calls().isEmpty());
	}

	@Test
	public void unpaidPurchaseSendsNothing() throws Exception {
		startWithStore();
		AppActivity.Recharge(99, "gas", "title", "role", "zone", "desc");
		assertEquals(AppActivity.RC_IAP, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// A cancelled buy screen sends nothing to the game and the item is not bought.
		activity.onActivityResult(AppActivity.RC_IAP, Activity.RESULT_CANCELED, store.buyScreenResult());
		assertTrue(calls().isEmpty());
		assertFalse(store.owns("gas"));
	}

	@Test
	public void paidPurchaseReachesTheGameAndIsConsumedOnNotify() throws Exception {
		startWithStore();
		AppActivity.Recharge(99, "coins_100", "title", "role", "zone", "desc");
		store.pay();
		Intent paid = store.buyScreenResult();
		activity.onActivityResult(AppActivity.RC_IAP, Activity.RESULT_OK, paid);
		// The game gets the raw purchase data and signature; the purchase is held unconsumed until
		// notifyConsume.
		assertEquals(Arrays.asList("currencyFunc(iap, " + paid.getStringExtra("INAPP_PURCHASE_DATA") + ", "
				+ paid.getStringExtra("INAPP_DATA_SIGNATURE") + ")"), calls());
		assertEquals("coins_100", activity.notConsumedPurchase.getSku());

		AppActivity.notifyConsume();
		until(() -> activity.notConsumedPurchase == null);
		assertFalse(store.owns("coins_100"));
	}

	@Test
	public void itemAlreadyOwnedIsSentAsOwned() throws Exception {
		startWithStore();
		// Owned only after setup's query finished, so it is still owned when Recharge runs; the
		// game receives its original JSON as the purchase data.
		store.own("gas");
		AppActivity.Recharge(99, "gas", "title", "role", "zone", "desc");
		until(() -> !calls().isEmpty());
		assertTrue(calls().get(0).startsWith("currencyFunc(iap, {\"orderId\""));
		assertEquals("gas", activity.notConsumedPurchase.getSku());
		assertEquals(activity.notConsumedPurchase.getOriginalJson(), calls().get(0).split(", ")[1]);
	}

	@Test
	public void broadcastQueriesInventoryAgain() throws Exception {
		startWithStore();
		store.own("gas");
		// The broadcast starts a fresh inventory query, which consumes the newly owned gas.
		activity.receivedBroadcast();
		until(() -> logged("End consumption flow."));
		assertFalse(store.owns("gas"));
	}
}
