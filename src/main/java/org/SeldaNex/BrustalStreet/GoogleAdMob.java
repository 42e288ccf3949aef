/*
 * Bridges the game's script layer to the Google Mobile Ads rewarded-video API. One lazily created
 * instance holds the rewarded ad and receives its callbacks. initGoogleAdMob has to run before the
 * load or show entry points, because both use mAd. Load and show work is posted to the activity's
 * UI thread, and a lock-guarded flag allows only one load request at a time. Outcomes return to
 * the script side as JSON strings through NativeConnector.dispatchEvent.
 */
package org.SeldaNex.BrustalStreet;

import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.javascript.AppActivity;

public class GoogleAdMob implements RewardedVideoAdListener{
    private static GoogleAdMob instance = null;
    /**
     * Type passed to the last showGoogleRewardedVideoAd call, or "cp" before any such call. It is
     * echoed in the reward and load-failure events.
     */
    private static String videoType = "cp";
    private static final String TAG = GoogleAdMob.class.getSimpleName();

    private RewardedVideoAd mAd;

    // Prevent multiple concurrent rewarded video requests
    private final Object mLock = new Object();
    /**
     * Set when loadAd is issued and cleared by the loaded or failed-to-load callback. While it is
     * set, further load calls do nothing.
     */
    private boolean mIsRewardedVideoLoading;

    public static GoogleAdMob getInstance() {
        if (instance == null)
            instance = new GoogleAdMob();

        return instance;
    }

    public static void initGoogleAdMob() {
        Log.d(TAG, "--------GoogleAdMob initGoogleAdMob");
        GoogleAdMob.getInstance().initAdMob();
    }

    private void initAdMob() {
        Log.d(TAG, "--------GoogleAdMob initAdMob");
        MobileAds.initialize(AppActivity.curActivity.getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAd = MobileAds.getRewardedVideoAdInstance(AppActivity.curActivity);
        // Registering the singleton here sends every callback below to this one object.
        mAd.setRewardedVideoAdListener(this);
    }

    public static void showGoogleRewardedVideoAd(String _videoType){
        Log.d(TAG, "--------GoogleAdMob showGoogleRewardedVideoAd _videoType = " + _videoType);
        // Stored before the UI-thread post, so a later onRewarded reports this type.
        videoType = _videoType;
        AppActivity app = (AppActivity)AppActivity.getInstance();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "------ runOnUiThread.showGoogleRewardedVideoAd ------");
                // If no ad has finished loading, nothing is shown and no event is dispatched, so
                // the script side gets no reply.
                if (getInstance().mAd.isLoaded()) {
                    getInstance().mAd.show();
                }
            }
        });
    }

    public static void loadGoogleRewardedVideoAd(){
        Log.d(TAG, "--------GoogleAdMob loadGoogleRewardedVideoAd");
        AppActivity app = (AppActivity)AppActivity.getInstance();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "------ runOnUiThread.loadGoogleRewardedVideoAd ------");
                GoogleAdMob.getInstance().loadRewardedVideoAd();
            }
        });
    }

    private void loadRewardedVideoAd() {
        Log.d(TAG, "--------GoogleAdMob loadRewardedVideoAd");
        // Held while checking and setting the flag, and also in the load callbacks, so a finished
        // load cannot be missed between the check and the set.
        synchronized (mLock) {
            Log.d(TAG, "-------- loadRewardedVideoAd synchronized mIsRewardedVideoLoading = " + mIsRewardedVideoLoading);
            if (!mIsRewardedVideoLoading) {
                mIsRewardedVideoLoading = true;
                Bundle extras = new Bundle();
                extras.putBoolean("_noRefresh", true);
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                mAd.loadAd("ca-app-pub-0000000000000000/0000000000", adRequest);
            }
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        Log.d(TAG, "--------GoogleAdMob onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount() );
        // With amount 5 and videoType "cp", the payload is {"result": 0, "videoType": "cp",
        // "deltaOfCoins": 5}.
        NativeConnector.dispatchEvent("FYBER_CURRENCY_RESULT", "{\"result\": 0, \"videoType\": \"" + videoType + "\", \"deltaOfCoins\": " + reward.getAmount() + "}");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d(TAG, "--------GoogleAdMob onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d(TAG, "--------GoogleAdMob onRewardedVideoAdClosed");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d(TAG, "--------GoogleAdMob onRewardedVideoAdFailedToLoad");
        synchronized (mLock) {
            // Clearing the flag lets the next load call issue a fresh request.
            mIsRewardedVideoLoading = false;
            // Reports result -1, with the numeric error code sent as the errorMsg string.
            NativeConnector.dispatchEvent("FYBER_CURRENCY_RESULT", "{\"result\": -1, \"videoType\": \"" + videoType + "\", \"errorMsg\": \"" + errorCode + "\"}");
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d(TAG, "--------GoogleAdMob onRewardedVideoAdLoaded");
        synchronized (mLock) {
            mIsRewardedVideoLoading = false;
            // Tells the script side that a show call can now display the ad.
            NativeConnector.dispatchEvent("FYBER_REQUEST_RESULT", "{\"result\": 0}");
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d(TAG, "--------GoogleAdMob onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d(TAG, "--------GoogleAdMob onRewardedVideoStarted");
    }
}
