/*
 * Bridges the Fyber rewarded-video SDK to the game's native side, reporting every outcome as a
 * JSON string sent through NativeConnector.dispatchEvent. initFyber starts the SDK, and
 * requestVideo asks for a rewarded video on the UI thread, with the singleton acting as both the
 * ad callback and the virtual-currency callback. onAdAvailable stores the returned intent in that
 * singleton, and showVideo later launches it, so a request must succeed before a show. The video
 * type passed to showVideo is kept in a static field and echoed in the reward or error event that
 * follows the video.
 */
package org.SeldaNex.BrustalStreet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.LoggerListener;

import org.cocos2dx.javascript.AppActivity;

public class FyberHandler implements RequestCallback, VirtualCurrencyCallback {

    private static FyberHandler instance = null;
    static Fyber.Settings fyberSettings = null;

    /**
     * Default type echoed in currency events until showVideo replaces it.
     */
    private static String videoType = "cp";

    /**
     * Lazily creates the single instance shared by every requester and by showVideo, so the intent
     * stored by onAdAvailable is still there when showVideo runs.
     */
    public static FyberHandler getInstance() {
        if (instance == null) {
            instance = new FyberHandler();
        }
        return instance;
    }

    /**
     * Uses the activity's class name so these logs appear under the activity's tag.
     */
    private static String TAG = AppActivity.class.getSimpleName();

    public static void initFyber(Activity activity) {
        FyberLogger.enableLogging(true);
        FyberLogger.addLoggerListener(new LoggerListener() {

            @Override
            public void log(FyberLogger.Level level, String extra, String message, Exception exception) {
            }
        });
        // Starts the SDK with the app ID and security token and keeps the returned settings so the
        // reward notice can be adjusted.
        fyberSettings = Fyber.with("YOUR_FYBER_APP_ID", activity)                // App ID
                .withSecurityToken("YOUR_FYBER_SECURITY_TOKEN")    // Security Token
                .start();

        // Turns off the SDK's own reward notice, leaving reward reporting to the
        // FYBER_CURRENCY_RESULT events.
        fyberSettings.notifyUserOnReward(false);
    }

    public static void startPrecacheing() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ((AppActivity) AppActivity.getInstance()).getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean bIsNetworkAvailable = false;
        // No active network gives null here, and false is returned.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            bIsNetworkAvailable = connectivityManager.getActiveNetworkInfo().isAvailable();
        }

        return bIsNetworkAvailable;
    }

    public static void requestVideo() {

        ((AppActivity) AppActivity.getInstance()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Chaining a currency requester makes the SDK query the reward after the video,
                // delivering onSuccess or onError to this same instance.
                RewardedVideoRequester requester = RewardedVideoRequester.create(getInstance())
                        .withVirtualCurrencyRequester(VirtualCurrencyRequester.create(getInstance()));
                requester.request(AppActivity.getContext());
            }
        });
    }

    public static void showVideo(String _videoType) {
        videoType = _videoType;
        // Present the ad obtained in onAdAvailable
        ((AppActivity) AppActivity.getInstance()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request code follows the stored intent's format; for example, a rewarded
                // video gives 10002.
                AdFormat adFormat = AdFormat.fromIntent(getInstance().intent);
                ((AppActivity) AppActivity.getInstance()).startActivityForResult(getInstance().intent, getRequestCode(adFormat));
            }
        });

    }

    @Override
    public void onRequestError(RequestError requestError) {
        Log.d(TAG, "something went wrong with the request: " + requestError.getDescription());
        // FYBER_REQUEST_RESULT codes are -1 for a request error, -2 for no ad and 0 for an ad
        // ready to show.
        NativeConnector.dispatchEvent("FYBER_REQUEST_RESULT", "{\"result\": -1, \"errorMsg\": \"" + requestError.getDescription() + "\"}");
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
        Log.d(TAG, "No ads available for the ad format: " + adFormat);
        NativeConnector.dispatchEvent("FYBER_REQUEST_RESULT", "{\"result\": -2, \"errorMsg\": \"No ads available for the ad format: " + adFormat + "\"}");
    }

    private Intent intent;

    @Override
    public void onAdAvailable(final Intent result) {
        intent = result;
        NativeConnector.dispatchEvent("FYBER_REQUEST_RESULT", "{\"result\": 0}");

    }

    public static int getRequestCode(AdFormat adFormat) {

        // Any format other than the three cases below keeps -1.
        int resultCode = -1;
        switch (adFormat) {
            case REWARDED_VIDEO:
                resultCode = 10002;
                break;
            case OFFER_WALL:
                resultCode = 10003;
                break;
            case INTERSTITIAL:
                resultCode = 10004;
                break;
        }

        return resultCode;

    }

    @Override
    public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
        Log.d(TAG, "VCS error received - " + virtualCurrencyErrorResponse.getErrorMessage());
        NativeConnector.dispatchEvent("FYBER_CURRENCY_RESULT", "{\"result\": -1, \"videoType\": \"" + videoType + "\", \"errorMsg\": \"" + virtualCurrencyErrorResponse.getErrorMessage() + "\"}");
    }

    @Override
    public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
        final double deltaCoins = virtualCurrencyResponse.getDeltaOfCoins();
        Log.d(TAG, "delta coin - " + deltaCoins);
        // The delta is a double, so a reward of 5 coins appears as 5.0 in the JSON.
        NativeConnector.dispatchEvent("FYBER_CURRENCY_RESULT", "{\"result\": 0, \"videoType\": \"" + videoType + "\", \"deltaOfCoins\": " + deltaCoins + "}");
    }
}
