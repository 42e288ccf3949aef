/*
 * Keeps one binding to the Play billing service and makes its calls for in-app items. startSetup
 * binds and checks support; launchPurchaseFlow opens the buy screen, and handleActivityResult
 * turns that screen's result into a Purchase; queryInventoryAsync and consumeAsync each work on a
 * new thread. One flag, taken in flagStartAsync and dropped in flagEndAsync, lets only one of
 * these run at a time, and a purchase holds it until its result arrives. disposeWhenFinished
 * unbinds, or waits for the running operation to end first.
 */
package org.cocos2dx.javascript.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service, API version 3, for in-app items.
 * Setup binds the service; inventory queries and consumption run on a worker thread. Every listener
 * is called on the main thread, and one async operation runs at a time.
 * Purchases are not verified here: their data and signature go to the game's server, which checks them.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";
	private static final int API_VERSION = 3;

	// Billing API response codes
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Only these two of the service's codes are named; any other code it returns passes through
	 * unchanged inside IabResult.
	 */
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// IabHelper's own error codes
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	/**
	 * These negative codes come from this class, never from the service, and differ from 0, so
	 * IabResult reports them as failures.
	 */
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	// Keys of the billing API's bundles
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
	public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	/**
	 * Set in a getPurchases bundle while more owned items remain; queryPurchases sends it back to
	 * fetch the next page.
	 */
	public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
	public static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Set when the connection comes up and cleared on disconnect or dispose; every operation
	 * dereferences it directly, so none may start before setup has succeeded.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;

	/**
	 * The next three fields are read and written only inside synchronized methods; mAsyncOperation
	 * just names the running operation in messages and logs.
	 */
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	private boolean mDisposeAfterAsync = false;

	// the purchase flow that waits for its activity result
	private int mRequestCode;
	/**
	 * Non-null while a launched buy screen awaits its result; together with mRequestCode it lets
	 * handleActivityResult recognise that result.
	 */
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public IInAppBillingService getService() {
		return mService;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Runs on the main thread; a non-zero answer to the version 3 in-app support
				// check, or a RemoteException, is reported as a failed setup with that code.
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(response == BILLING_RESPONSE_RESULT_OK
						? new IabResult(response, "Setup successful.")
						: new IabResult(response, "Error checking for billing v3 support."));
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// Fails fast when no service answers the Play Store's bind intent or bindService returns
		// false: the listener then gets code 3 at once and no connection callback follows.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public synchronized void disposeWhenFinished() {
		// During an operation only the request is recorded; flagEndAsync calls back here when that
		// operation ends, on whatever thread ends it.
		if (mAsyncInProgress) {
			mDisposeAfterAsync = true;
			return;
		}
		logDebug("Disposing.");
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
		}
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * Takes the flag and asks for a buy intent with an empty developer payload. On OK it stores
	 * the request code and listener and starts the screen, keeping the flag for
	 * handleActivityResult; otherwise it releases the flag and calls the listener at once with a
	 * null purchase.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		IabResult result;
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
				logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			result = new IabResult(response, "Unable to buy item");
		}
		catch (IntentSender.SendIntentException e) {
			result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		catch (RemoteException e) {
			result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(result, null);
	}

	/** Hands the purchase flow's activity result to its listener; false when it is not that result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A matching code with no pending listener means the result was already handled or
		// disposed, so false lets the caller treat it as someone else's.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		// The flag is dropped before the listener runs, so the listener may start consumeAsync at
		// once.
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// A missing RESPONSE_CODE extra counts as OK. Example: RESULT_OK with code 0 and parsable
		// data gives Success; RESULT_OK with code 7 gives Problem purchasing item, response 7.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (data == null) {
			result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
		}
		else if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
			try {
				purchase = new Purchase(purchaseData, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
				result = new IabResult(response, "Success");
			}
			catch (JSONException | NullPointerException e) {
				// A NullPointerException during parsing is caught too, so both it and a JSON error
				// become IABHELPER_BAD_RESPONSE with the raw data in the message.
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data: " + purchaseData);
			}
		}
		else if (resultCode == Activity.RESULT_OK) {
			result = new IabResult(response, "Problem purchasing item.");
		}
		else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		}
		else {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		logDebug("Purchase flow finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * The worker fills a fresh Inventory; the listener gets it only when the result is success,
	 * and null otherwise.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Inventory inventory = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inventory);
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Inventory refresh successful." : "Error refreshing inventory (querying owned items).");
				}
				catch (RemoteException e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
				}
				catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
				}
				// Released on the worker before posting, so the listener can start consumeAsync
				// without IabAsyncInProgressException.
				flagEndAsync();
				final IabResult finalResult = result;
				final Inventory finalInventory = result.isSuccess() ? inventory : null;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(finalResult, finalInventory);
					}
				});
			}
		}).start();
	}

	/**
	 * The service consumes by the purchase token alone; the listener gets the same Purchase object
	 * back beside the result.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int response;
				try {
					logDebug("Consuming sku: " + purchase.getSku() + ", token: " + purchase.getToken());
					response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
				}
				catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				flagEndAsync();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	// Reads the owned in-app items, page by page, into the inventory; answers the response code.
	private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
		String continueToken = null;
		do {
			// The first call passes a null token and each later one the previous page's token,
			// until a page has no token or an empty one. Example: 2 items with a token, then 1
			// without, give 3 purchases.
			Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = ownedItems.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return response;
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
			ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
			// The lists run in step, the i-th signature with the i-th purchase data; a later entry
			// with the same SKU replaces an earlier one in the inventory.
			for (int i = 0; i < purchaseDataList.size(); i++) {
				inventory.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
			}
			continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
		} while (!TextUtils.isEmpty(continueToken));
		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Check and set happen under one monitor, so two threads can never both start an operation.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncInProgress) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
		mAsyncInProgress = true;
		logDebug("Starting async operation: " + operation);
	}

	/**
	 * Called from worker threads and from handleActivityResult; the monitor is reentrant, so the
	 * deferred disposeWhenFinished call can take it again here.
	 */
	private synchronized void flagEndAsync() {
		logDebug("Ending async operation: " + mAsyncOperation);
		mAsyncOperation = "";
		mAsyncInProgress = false;
		if (mDisposeAfterAsync) {
			mDisposeAfterAsync = false;
			disposeWhenFinished();
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
