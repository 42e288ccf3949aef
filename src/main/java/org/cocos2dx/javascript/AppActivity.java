/*
 * Runs a Cocos2d-x game as an Android activity and gives the game's script side static entry
 * points for full screen, device and package facts, Facebook banner and native ads, Facebook event
 * logging and Google Play in-app purchases. Each static entry point reaches the live instance
 * through curActivity, which onCreate sets, and posts view work to the UI thread. Ad listeners
 * report to the script through NativeConnector.dispatchEvent, and billing results go through
 * NativeConnector.currencyFunc. A purchase runs Recharge, onBuyGasButtonClicked,
 * launchPurchaseFlow, onActivityResult, handleIAPResult and then mPurchaseFinishedListener. The
 * bought item is held in notConsumedPurchase until the script calls notifyConsume.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.example.utils.UnzipAssets;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.unity.vt.m;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.SeldaNex.BrustalStreet.FyberHandler;
import org.SeldaNex.BrustalStreet.GoogleAdMob;
import org.SeldaNex.BrustalStreet.NativeConnector;
import org.SeldaNex.BrustalStreet.R;
import org.cocos2dx.javascript.util.IabBroadcastReceiver;
import org.cocos2dx.javascript.util.IabHelper;
import org.cocos2dx.javascript.util.IabResult;
import org.cocos2dx.javascript.util.Inventory;
import org.cocos2dx.javascript.util.Purchase;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Implementing IabBroadcastListener makes receivedBroadcast the hook for purchase-change
 * broadcasts. onClick satisfies DialogInterface.OnClickListener and has an empty body.
 */
public class AppActivity extends Cocos2dxActivity implements IabBroadcastReceiver.IabBroadcastListener, DialogInterface.OnClickListener {
	//广告事件名 ------------------------------------------------------
	static final String CPTOOLKIT_AD_LOGGING_IMPRESSION = "onLoggingImpression";
	/**
	 * These strings are the event names passed to NativeConnector.dispatchEvent by both the banner
	 * and the native ad listeners, so the script side must listen for exactly these values.
	 */
	static final String CPTOOLKIT_AD_ON_CLICKED = "onAdClicked";
	static final String CPTOOLKIT_AD_ON_ERROR = "adOnError";
	static final String CPTOOLKIT_AD_ON_LOADED = "onAdLoaded";
	static final String CPTOOLKIT_ANDROID_BACK_CLICKED = "androidBackClicked";
	
	//interface ------------------------------------------------------
	public static AppActivity curActivity = null;
	
	//称 ------------------------------------------------------
	private static final String TAG = AppActivity.class.getSimpleName();
	/**
	 * Resolves to the same text as TAG, so log lines from either constant carry the same tag.
	 */
	private static final String DCLOG = AppActivity.class.getSimpleName();
	
	//生命周期 ------------------------------------------------------
	//创造
	@Override
	protected void onCreate(Bundle bundle) {
		// This call and m.r both run before super.onCreate, ahead of the engine setup and of
		// curActivity being assigned.
		UnzipAssets.releaseData(this,"icon.png");
		Log.d(TAG, "AppActivity.onCreate: start");

		m.r(this);
		// curActivity is assigned only after this returns, so any static entry point reached while
		// the engine is starting would find it null.
		super.onCreate(bundle);
		//全屏
		setFullScreen();
		//interface ------------------------------------------------------
		curActivity = this;
		
		//screen
		if (nativeIsLandScape()) {
			//横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			//竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		//屏幕常亮
		if (nativeIsDebug()) {
			// The native library decides the orientation above and whether this keep-screen-on
			// flag is set. In a non-debug build the screen may dim normally.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		//GoogleAdMob
		GoogleAdMob.initGoogleAdMob();
		//Fyber
		FyberHandler.initFyber(this);
		
		// initFacebook must run here because it creates logger, and FBLogPurchase and FBLogEvent
		// dereference logger without a null check.
		initFacebook();
		// initGoogleStore gets its context through getInstance, so it only works after curActivity
		// has been assigned above.
		initGoogleStore();
		Log.d(TAG, "AppActivity.onCreate: end");
	}
	@Override
	public void onStart() {
		Log.d(TAG, "--------- onStart");
		super.onStart();
	}
	//恢复
	@Override
    protected void onResume() {
		super.onResume();
		// The immersive flags are cleared once the user reveals the system bars, so they are set
		// again each time the activity resumes.
		setFullScreen();
		Log.d(DCLOG, "onResume=====================");
    }
	
	//破坏
	@Override
    public void onDestroy() {
    	Log.d(DCLOG, "onKillProcessOrExit=====================");
		// The banner is destroyed before super.onDestroy. The billing helper is disposed
		// afterwards and set to null so that any billing callback still pending returns at its
		// mHelper null check.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		if (mHelper != null) {
		 mHelper.disposeWhenFinished();
		 mHelper = null;
		}
		// Ending the process here means a later launch starts fresh, and the static curActivity
		// never outlives this instance.
		System.exit(0);
    }
	//暂停
	 @Override
	    protected void onPause() {
		 super.onPause();
		 Log.d(DCLOG, "onPause=====================");
	    }
	 //停下
	 @Override
	    protected void onStop() {
	    	Log.d(DCLOG, "onStop=====================");
	         super.onStop();
	    }
	 //重新开始
	 @Override
	    protected void onRestart() {
	    	Log.d(DCLOG, "----- AppActivity---onRestart=====================");
	        super.onRestart();
	    }
	 
	 //视图 ------------------------------------------------------
	 //创造
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Log.d(TAG, "AppActivity.onCreateView: start");
	    // The surface asks for a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and
	    // an 8-bit stencil buffer.
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		Log.d(TAG, "AppActivity.onCreateView: end");
		return glSurfaceView;
	}
	
	//全屏 ------------------------------------------------------
	public static void setAndroidFullScreen() {
		// Script calls may arrive off the UI thread, and the decor view may only be changed on the
		// UI thread, so the work is posted there through runOnUiThread.
		Log.d(TAG, "------ setAndroidFullScreen ------");
		
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "------ runOnUiThread.setAndroidFullScreen ------");
				curActivity.setFullScreen();
			}
		});
	}
	public void setFullScreen() {

		Log.d(TAG, "------ AppActivity.setFullScreen ------");
		// Plain IMMERSIVE, unlike IMMERSIVE_STICKY, leaves the bars shown after the user swipes
		// them in, which is why onResume and onWindowFocusChanged reapply these flags.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE					//全屏
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN		//全屏
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION			//隐藏虚拟按键(导航栏)
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE				//防止暂停出现导航栏
						| View.SYSTEM_UI_FLAG_FULLSCREEN				//隐藏状态栏
		);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.d(TAG, "------ AppActivity.onWindowFocusChanged " + hasFocus);
		super.onWindowFocusChanged( hasFocus );
		// The flags are reapplied only when focus returns, for example after a dialog or the
		// purchase screen closes.
		if( hasFocus ) {
			setFullScreen();
		}
	}
	
	//Java接口 ------------------------------------------------------
	public static Object getInstance() {
		// Returns null until onCreate has run. Callers cast the result to ContextWrapper or
		// AppActivity, so every helper below fails, or lands in its catch, before then.
		return curActivity;
	}
	//应用版本号
	public static String getAppVersionName() {
		Log.d(TAG, "------ getAppVersionName ------");
		// Yields an empty string when the package has no version name or when any exception is
		// caught.
		String versionName = "";
		try {
        	Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();
        	PackageManager pm = context.getPackageManager();
        	PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
        	versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
            	versionName = "";
            }
		}
		catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		Log.i(TAG, "------ getAppVersionName ------" + versionName);
		return versionName;
	}
	//应用版本代码
	public static int getAppVersionCode() {
			Log.d(TAG, "------ getAppVersionCode ------");
			// Stays 0 if the package lookup throws.
			int versioncode = 0;
			try {
				Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				versioncode = pi.versionCode;
			}
			catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
			Log.i(TAG, "------ getAppVersionCode ------" + versioncode);
			
			return versioncode;
		}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	//Java接口(待优化) ------------------------------------------------------
	//获取IMSI
		public static String getIMSI() {
			
			Log.d(TAG, "------ getIMSI ------");
			// The result is the subscriber ID, or the Wi-Fi MAC address when that is null. An
			// exception, such as a SecurityException when phone-state permission is missing, is
			// logged and yields an empty string.
			String imsi = "";
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager)((ContextWrapper)AppActivity.getInstance()).getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String tempImsi = mTelephonyMgr.getSubscriberId();
				String tempImei = mTelephonyMgr.getDeviceId();
				Log.i(TAG, "------ IMSI ------" + tempImsi);
				Log.i(TAG, "------ IMEI ------" + tempImei);
				if (tempImsi == null) {
					WifiManager manager = (WifiManager) curActivity.getSystemService(Context.WIFI_SERVICE);
					tempImsi = manager.getConnectionInfo().getMacAddress();
				}
				if (tempImei == null) {
					tempImei = Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				imsi = (tempImsi == null) ? "" : tempImsi;
				
			}
			catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
			return imsi;
		}
		
		//获取IMEI
		public static String getIMEI() {
		
			Log.d(TAG, "------ getIMEI ------");
			// The result is the device ID, or Settings.Secure.ANDROID_ID when that is null. It
			// becomes an empty string if both are null or if anything throws.
			String imei = "";
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager)((ContextWrapper)AppActivity.getInstance()).getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String tempImsi = mTelephonyMgr.getSubscriberId();
				String tempImei = mTelephonyMgr.getDeviceId();
				Log.i(TAG, "------ IMSI ------" + tempImsi);
				Log.i(TAG, "------ IMEI ------" + tempImei);
				if (tempImsi == null) {
					WifiManager manager = (WifiManager) curActivity.getSystemService(Context.WIFI_SERVICE);
					tempImsi = manager.getConnectionInfo().getMacAddress();
				}
				if (tempImei == null) {
					tempImei = Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				imei = (tempImei == null) ? "" : tempImei;
				
			}
			catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
			return imei;
		}
		
		//获取当前设备型号
		public static String getCurrentDeviceModel() {
			Log.d(TAG, "------ android getCurrentDeviceModel ------");
			String model = Build.MODEL;
			Log.i(TAG, "------ getCurrentDeviceModel ------" + model);
			
			return model;
		}
	
		//获取当前系统版本
		public static String getSystemVersion() {
			Log.d(TAG, "------ android getSystemVersion ------");
			String version = Build.VERSION.RELEASE;
			Log.i(TAG, "------ getSystemVersion ------" + version);
			return version;
		}
		
		//获取渠道号
		public static String getSubChannel() {
			Log.d(TAG, "------ android getSubChannel ------");
			// Reads the manifest meta-data key subChannel, first as a string. An integer value
			// makes getString return null, so it is read again with getInt: a value of 12 gives
			// "12", and a missing key gives "0" because getInt defaults to 0.
			String subChannel = "";
			try {
				Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				subChannel = appInfo.metaData.getString("subChannel");
				
				if (subChannel == null) {
					subChannel = String.valueOf(appInfo.metaData.getInt("subChannel"));
				}
			}
			catch (Exception e) {
				Log.e(TAG, "Exception", e);
				// An exception, including a NullPointerException when the manifest has no
				// meta-data at all, falls back to "1".
				subChannel = "1";
			}
			Log.i(TAG, "------ getSubChannel ------" + subChannel);
			return subChannel;
		}
		
		//获取自定义属性
		public static String getCustomPropertiesByKey(String keyStr) {
			Log.d(TAG, "------ android getCustomPropertiesByKey ------");
			// Uses the same string-then-int lookup as getSubChannel, but for any key. A missing
			// key gives "0" and an exception gives "1".
			String value = "";
			try {
				Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				value = appInfo.metaData.getString(keyStr);
				
				if (value == null) {
					value = String.valueOf(appInfo.metaData.getInt(keyStr));
				}
			}
			catch (Exception e) {
				Log.i(TAG, "------ getCustomPropertiesByKey.catch.Exception ------");
				value = "1";
			}
			Log.i(TAG, "------ getCustomPropertiesByKey ------" + value);
			return value;
		}
		
		//获取渠道Id
		public static String getClientId() {
			Log.d(TAG, "------ android getClientId ------");
			// "1" survives only when an exception is thrown before the getString assignment, for
			// example when metaData is null. A missing key still yields "0" through getInt.
			String clientId = "1";
			try {
				Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				clientId = appInfo.metaData.getString("clientId");
				
				if (clientId == null) {
					clientId = String.valueOf(appInfo.metaData.getInt("clientId"));
				}
			}
			catch (Exception e) {
				Log.e(TAG, "Exception", e);
			}
			Log.i(TAG, "------ getClientId ------" + clientId);
			return clientId;
		}
		
		//查询是否联网
		public static boolean isNetworkAvailable() {
			// There is no try block here, so a null curActivity or a missing network-state
			// permission throws to the caller. With no active network the result is false.
			AppActivity activity = (AppActivity)AppActivity.getInstance();
		    ConnectivityManager manager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		    boolean flag = false;
		    if (manager.getActiveNetworkInfo() != null) {
		    	flag = manager.getActiveNetworkInfo().isAvailable();
		    }
		    return flag;
		}
	
	//google payment
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		Log.d(TAG, "-----onActivityResult("+requestCode+","+resultCode+","+data);
		// Only the purchase request code is routed on. handleIAPResult then decides whether the
		// billing helper or super receives the result.
		if(requestCode==RC_IAP){
			handleIAPResult( requestCode,  resultCode,  data);
		}
	}

	//生命周期 ------------------------------
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * The message ends in alert, which only writes it to the log.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * Only logs. No dialog is built.
	 */
	void alert(String message) {
		Log.d(TAG, "Showing alert dialog: " + message);
	}
	
	//google payment
	// 消耗尚未消耗的购买
	public static void notifyConsume() {
		// Posted to the UI thread to consume the purchase held in notConsumedPurchase. When
		// nothing is held, nothing happens. If another billing call is in progress the exception
		// is printed and the purchase stays held, so a later call can try again.
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (curActivity.notConsumedPurchase != null) {
					try {
						curActivity.mHelper.consumeAsync(curActivity.notConsumedPurchase, curActivity.mConsumeFinishedListener);
					} 
					catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	//native ------------------------------
    private static native boolean nativeIsLandScape();
	/**
	 * Both natives are implemented in the game's native library and are only read in onCreate.
	 */
	private static native boolean nativeIsDebug();

	//公共接口 ------------------------------------------------------
	
	//FBNative
	private LinearLayout nativeAdLayout;
	/**
	 * nativeAd and adView are replaced on each reload. nativeAdLayout stays null from the start of
	 * a native load until onAdLoaded inflates it.
	 */
	private NativeAd nativeAd;
	private AdView adView;
	
	private void initFacebookNativeAd(String placementIdStr,String testDevice) {
		Log.d(TAG, "------ initFacebookNativeAd ------ placementIdStr = " + placementIdStr+" testDevice = " + testDevice);

		// The script passes the text "null", not a Java null, to mean "no value". The same check
		// is used throughout the ad and event methods.
		if ("null".equals(placementIdStr)) {
			Log.d(TAG, "-------- initFacebookNativeAd placementIdStr == null");
			return;
		}

		if (!"null".equals(testDevice)) {
			// Registering a test device makes the ad SDK serve test ads to that device. It is
			// skipped when the script passes "null".
			AdSettings.addTestDevice(testDevice);
			Log.d(TAG, "-------- initFacebookNativeAd testDevice != null");
		}

		refreshNativeAd(placementIdStr);
	}

	//刷新Facebook原生广告（重新加载）
	private void refreshNativeAd(String placementIdStr) {
		// Must run on the UI thread, because it removes views from mFrameLayout. Both callers post
		// it there through runOnUiThread.
		Log.d(TAG, "------ refreshNativeAd ------ placementIdStr = " + placementIdStr);
		
		if ("null".equals(placementIdStr)) {
			Log.d(TAG, "-------- refreshNativeAd placementIdStr == null");
			return;
		}
		
		// The previous ad is destroyed and its layout detached before the new one is made, so only
		// one native ad and one layout exist at a time.
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
		
		if (nativeAdLayout != null) {
			mFrameLayout.removeView(nativeAdLayout);
			nativeAdLayout = null;
		}

		// The new layout is inflated in onAdLoaded but not attached. It appears only when
		// setFacebookAdViewVisibility is called with "true" and "nativeAd"; until then visibility
		// calls find nativeAdLayout null and do nothing.
		nativeAd = new NativeAd(this, placementIdStr);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				Log.d(TAG, "-------- refreshNativeAd Error: " + error.getErrorMessage());
				// 通知Javascript广告出错
				NativeConnector.dispatchEvent(CPTOOLKIT_AD_ON_ERROR, "");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Runs once the ad data has arrived. It builds the fb_ad view from the ad's text,
				// icon and media, then binds it for clicks and impressions.
				Log.d(TAG, "-------- refreshNativeAd Ad loaded! ");
				
				NativeConnector.dispatchEvent(CPTOOLKIT_AD_ON_LOADED, "");
				
				// Inflating with a null parent leaves the layout unattached, so
				// mFrameLayout.addView can attach it later.
				LayoutInflater inflater = LayoutInflater.from(AppActivity.this);
				nativeAdLayout = (LinearLayout)inflater.inflate(R.layout.fb_ad, null);
				
				ImageView nativeAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
				TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
				TextView nativeAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
				Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
				
				// 设置广告文本
				nativeAdTitle.setText(nativeAd.getAdTitle());
				nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
				nativeAdBody.setText(nativeAd.getAdBody());
				nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
				
				// 下载并显示广告图标。
				NativeAd.Image adIcon = nativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
				
				// 设置广告媒体视图
				nativeAdMedia.setNativeAd(nativeAd);
				
				// 添加AdChoices图标
				LinearLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
				// The AdChoices view is added to its container only when the layout contains
				// ad_choices_container.
				AdChoicesView adChoicesView = new AdChoicesView(AppActivity.this, nativeAd, true);
				if (adChoicesContainer != null && adChoicesView != null) {
					adChoicesContainer.addView(adChoicesView);
				}
				if (adChoicesContainer == null) {
					Log.d(TAG, "-------- refreshNativeAd Ad loaded! adChoicesContainer == null");
				}
				
				if (adChoicesView == null) {
					Log.d(TAG, "-------- refreshNativeAd Ad loaded! adChoicesView == null");
				}

				// 将广告标题和按钮添加到可点击列表中
				List<View> clickableViews = new ArrayList<>();
				// Only the title and the call-to-action button are registered, so taps on the
				// icon, body or media are not counted as ad clicks.
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);

				// 该控件现在可以进行交互了
				nativeAd.registerViewForInteraction(nativeAdLayout, clickableViews);
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "-------- refreshNativeAd Ad clicked! ");
				
				NativeConnector.dispatchEvent(CPTOOLKIT_AD_ON_CLICKED, "");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "-------- refreshNativeAd Impression logged! ");
				
				NativeConnector.dispatchEvent(CPTOOLKIT_AD_LOGGING_IMPRESSION, "");
			}
		});

		// Loading is asynchronous. The outcome arrives as onError or onAdLoaded in the listener
		// set above.
		nativeAd.loadAd();
	}
	
	//重新刷新，加载加载Facebook广告
	public static void loadFbAd(String adTypeStr, String placementIdStr) {
		// Any adTypeStr other than "nativeAd" is treated as the banner.
		Log.d(TAG, "------ loadFbAd ------ adTypeStr = " + adTypeStr + " placementIdStr = " + placementIdStr);
		
		if ("nativeAd".equals(adTypeStr)) {
			Log.d(TAG, "------ loadFbAd ------ nativeAd 原生广告");
			
			final String finStr = placementIdStr;
			curActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "------ runOnUiThread.setFbAdViewVisibility ---要加载新广告，需要创建一个新的 NativeAd 实例---finStr = " + finStr);
					curActivity.refreshNativeAd(finStr);
				}
			});
		} 
		else {
			Log.d(TAG, "------ loadFbAd ------ bannerAd 横幅广告");//横幅广告
			// The banner branch reloads the existing AdView directly on the caller's thread,
			// without runOnUiThread. It does nothing if initFacebookBannerAd has not created a
			// banner.
			AdView adView = curActivity.adView;
			if (adView != null) {
				adView.loadAd();
			}
		}
	}
	
	//FBBanner
	public static void initFbBannerAd(String placementIdStr,String testDevice){
		// Posts the banner setup to the UI thread, because it replaces views in mFrameLayout.
		Log.d(TAG, "------ initFbBannerAd ------ placementIdStr = " + placementIdStr+" testDevice = " + testDevice);
		final String finStr = placementIdStr;
		final String finTestDevice = testDevice;
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "------ runOnUiThread.initFbBannerAd ------ finStr = " + finStr+" finTestDevice = " + finTestDevice);
				curActivity.initFacebookBannerAd(finStr,finTestDevice);
			}
		});

	}
	/**
	 * Rebuilds the banner as a 50dp-high AdView and starts loading it. The banner is not shown
	 * until setFacebookAdViewVisibility adds it to mFrameLayout.
	 */
	public void initFacebookBannerAd(String placementIdStr,String testDevice){
		Log.d(TAG, "------ initFacebookBannerAd ------ placementIdStr = " + placementIdStr+" testDevice = " + testDevice);

		if ("null".equals(placementIdStr)) {
			Log.d(TAG, "-------- initFacebookAd placementIdStr == null");
			return;
		}

		if (!"null".equals(testDevice)) {
			AdSettings.addTestDevice(testDevice);
			Log.d(TAG, "-------- initFacebookAd testDevice != null");
		}

		// The old banner is detached and destroyed first, so a repeated call leaves one banner
		// rather than two.
		if (adView != null) {
			mFrameLayout.removeView(adView);
			adView.destroy();
			adView = null;
		}
		adView = new AdView(this, placementIdStr, AdSize.BANNER_HEIGHT_50);

		if (adView == null) {
			Log.d(TAG, "-------- initFacebookAd adView == null");
			return;
		}

		// Without the engine's frame layout, the new banner is kept but never gets a listener and
		// never loads.
		if (mFrameLayout == null) {
			Log.d(TAG, "-------- initFacebookAd this.mFrameLayout == null");
			return;
		}
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.d(TAG, "-------- initFacebookAd Error: " + adError.getErrorMessage());
				// 通知Javascript广告出错
				NativeConnector.dispatchEvent(CPTOOLKIT_AD_ON_ERROR, "");
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// The banner needs no view work on load, so its listener only forwards the same
				// events the native ad sends.
				Log.d(TAG, "-------- initFacebookAd Ad loaded! ");
				NativeConnector.dispatchEvent(CPTOOLKIT_AD_ON_LOADED, "");
			}

			@Override
			public void onAdClicked(Ad ad) {
				Log.d(TAG, "-------- initFacebookAd Ad clicked! ");

				NativeConnector.dispatchEvent(CPTOOLKIT_AD_ON_CLICKED, "");

			}

			@Override
			public void onLoggingImpression(Ad ad) {
				Log.d(TAG, "-------- initFacebookAd Impression logged! ");

				NativeConnector.dispatchEvent(CPTOOLKIT_AD_LOGGING_IMPRESSION, "");

			}
		});

		adView.loadAd();
	}
	
	//初始FB广告
	public static void initFbNativeAd(String placementIdStr,String testDevice)
	{
		// Posts the native ad setup to the UI thread, where initFacebookNativeAd runs its checks
		// and then refreshNativeAd.
		Log.d(TAG, "------ initFbNativeAd ------ placementIdStr = " + placementIdStr+" testDevice = " + testDevice);

		final String finStr = placementIdStr;
		final String finTestDevice = testDevice;
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "------ runOnUiThread.initFbNativeAd ------ finStr = " + finStr+" finTestDevice = " + finTestDevice);
				curActivity.initFacebookNativeAd(finStr,finTestDevice);
			}
		});
	}

	//FB广告显示/隐藏
	public static void setFbAdViewVisibility(String str, String adTypeStr) {
		// str "true" shows the ad and any other value hides it. adTypeStr "nativeAd" picks the
		// native ad and any other value picks the banner.
		Log.d(TAG, "------ setFbAdViewVisibility ------ str = " + str + " adTypeStr = " + adTypeStr);
		
		final String finStr = str;
		final String finAdTypeStr = adTypeStr;
		curActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "------ runOnUiThread.setFbAdViewVisibility ------finStr = " + finStr + " finAdTypeStr = " + finAdTypeStr);
				curActivity.setFacebookAdViewVisibility(finStr, finAdTypeStr);
			}
		});
	}
	public void setFacebookAdViewVisibility(String str, String adTypeStr) {
		Log.d(TAG, "------ setFacebookAdViewVisibility ------ str = " + str + " adTypeStr = " + adTypeStr);
		
		if ( "nativeAd".equals(adTypeStr)) {
			Log.d(TAG, "------ setFacebookAdViewVisibility ------ nativeAd 原生广告");
			
			if (nativeAdLayout != null) {
				if ("true".equals(str)) {
					Log.d(TAG, "------ setFacebookAdViewVisibility ------ 22222 str = " + str);
					// A view can have only one parent, so the check stops a second "true" call
					// from adding it again, which would throw an IllegalStateException.
					if (nativeAdLayout.getParent() == null) {
						mFrameLayout.addView(nativeAdLayout);
					}
				} else {
					Log.d(TAG, "------ setFacebookAdViewVisibility ------ 3333 str = " + str);
					// Removing a view that is not currently attached leaves mFrameLayout
					// unchanged, so repeated hide calls are harmless.
					mFrameLayout.removeView(nativeAdLayout);
				}
			}
		} 
		else {
			Log.d(TAG, "------ setFacebookAdViewVisibility ------ bannerAd 横幅广告");


			if (adView != null) {
				if ("true".equals(str)) {
					Log.d(TAG, "------ setFacebookAdViewVisibility ------ 4444 str = " + str);
					if (adView.getParent() == null) {
						mFrameLayout.addView(adView);
					}
				} else {
					Log.d(TAG, "------ setFacebookAdViewVisibility ------ 5555 str = " + str);
					mFrameLayout.removeView(adView);
				}
			}
		}
	}

	public void initFacebook() {
		//直接启动Facebook SDK
		Log.d(TAG, "-------- initFacebook");
		
		// The SDK is initialised before activateApp and newLogger use it. logger stays null if
		// this method never runs.
		Application app = this.getApplication();

		FacebookSdk.sdkInitialize(getApplicationContext());

		AppEventsLogger.activateApp(app);
		logger = AppEventsLogger.newLogger(this);
	}

	//FB事件记录器
	AppEventsLogger logger;
	//FB支付记录
	public static void FBLogPurchase(String purchaseAmount, String currency) {
		// A non-numeric amount throws NumberFormatException, and a currency that is not an ISO
		// 4217 code throws IllegalArgumentException. Neither is caught here. BigDecimal.valueOf
		// turns the parsed double 4.99 into exactly 4.99 through its decimal string.
		Log.d(TAG, "------ FBLogPurchase ------ purchaseAmount = " + purchaseAmount + " currency = " + currency);
		
		double amount = Double.parseDouble(purchaseAmount);
		AppActivity.curActivity.logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
	}
	
	//FB事件记录
	public static void FBLogEvent(String eventName, String valueToSum, String paramStr) {
		// Chooses among the four logEvent overloads by which of valueToSum and paramStr are the
		// text "null". For example, "null" with "level=3;mode=hard" logs the event with a Bundle
		// holding level "3" and mode "hard".
		Log.d(TAG, "------ AppActivity.FBLogEvent ------ eventName: " + eventName + ", valueToSum: " + valueToSum+", paramStr: "+paramStr);
		
		String nullStr = "null";
		if (nullStr.equals(eventName)) {
			Log.d(TAG, "------ FBLogEvent ------ eventName == 'null'");
			return;
		}
		// When both are "null", only the name is logged, and no number is parsed or Bundle built.
		if (nullStr.equals(valueToSum) && nullStr.equals(paramStr)) {
			Log.d(TAG, "------ FBLogEvent ------ logEvent(eventName)");
			AppActivity.curActivity.logger.logEvent(eventName);
			return;
		}

		double valueToSumValue = 0.0;
		if (!nullStr.equals(valueToSum)) {
			// This parse is outside the try below, so a non-numeric valueToSum throws out of the
			// method before any event is logged.
			valueToSumValue = Double.parseDouble(valueToSum);
			Log.d(TAG, "------ FBLogEvent ------ valueToSumValue =" + valueToSumValue);
		}
		Bundle parameters = new Bundle();
		if (!nullStr.equals(paramStr)) {
			// 参数格式: key1=value1;key2=value2
			try{
				// An entry without "=" makes strArray[1] throw. The catch then keeps the pairs
				// already added and drops the rest. "a=b=c" stores key a with value b, and an
				// empty paramStr yields an empty Bundle.
				String[] temp = paramStr.split(";");
				System.out.println("------ temp = " + Arrays.toString(temp));
				for (String string : temp) {
					String[] strArray = string.split("=");
					System.out.println("------ strArray = " + Arrays.toString(strArray));
					parameters.putString(strArray[0],strArray[1]);
				}
			}catch(Exception e){
				Log.e(TAG,"------ AppActivity.FBLogEvent"+e);
			}
		}
		// Only a value is given, so the Bundle is not sent.
		if (!nullStr.equals(valueToSum) && nullStr.equals(paramStr)) {
			Log.d(TAG, "------ FBLogEvent ------ logEvent(eventName, valueToSumValue)");
			AppActivity.curActivity.logger.logEvent(eventName, valueToSumValue);
		} 
		else if (nullStr.equals(valueToSum) && !nullStr.equals(paramStr)) {
			Log.d(TAG, "------ FBLogEvent ------ logEvent(eventName, parameters)");
			AppActivity.curActivity.logger.logEvent(eventName, parameters);
		} 
		else {
			Log.d(TAG, "------ FBLogEvent ------ logEvent(eventName, valueToSumValue, parameters)");
			// Reached only when both valueToSum and paramStr were given.
			AppActivity.curActivity.logger.logEvent(eventName, valueToSumValue, parameters);
		}
	}
	//google payment
	// (arbitrary) request code for the purchase flow
	public static final int RC_IAP = 10001;

	static final String SKU_GAS = "gas";
	static final String SKU_PREMIUM = "premium";

	private ArrayList<String> sku_list,price_list;
	private JSONArray skuArray;

	// 上限
	static final int TANK_MAX = 4;

	// 当前加仑缸(模拟消费产品)
	int mTank;

	// The helper object
	IabHelper mHelper;

	/**
	 * Set to true only when billing setup succeeds. Purchases and price queries check it and log
	 * instead of running while it is false.
	 */
	private boolean iap_is_ok = false;
	
	/**
	 * Passed to the IabHelper constructor in initGoogleStore as its public-key argument.
	 */
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	boolean mIsPremium = false;
	boolean mSubscribedToInfiniteGas = false;
	boolean mAutoRenewEnabled = false;
	
	String mInfiniteGasSku =  "";
	String mFirstChoiceSku =  "";
	String mSecondChoiceSku =  "";
	//当前想要购买的用户选择订阅期
	String mSelectedSubscriptionPeriod =  "";

	static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
	static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";
	/**
	 * Holds the SKU of the latest purchase attempt. onBuyGasButtonClicked overwrites it, and both
	 * inventory listeners look up this SKU, so a re-query acts on the last item the player tried
	 * to buy.
	 */
	public String gas = SKU_GAS;
	/**
	 * Holds the text "gas" until a successful queryFunc replaces it with the SKU detail list.
	 * getGoogleIapInfoJson returns whichever is current.
	 */
	public String googleIapInfoJson = SKU_GAS;
	/**
	 * Both start as the text "null". handleIAPResult overwrites them from the purchase intent, and
	 * mPurchaseFinishedListener forwards them with the "iap" notice.
	 */
	public String purchaseData = "null";
	public String dataSignature = "null";
	private String[] skus = new String[] { "android.test.purchased","double_income","coins_100" };
	boolean fitstPay = true;
	/**
	 * Set when a purchase succeeds or an owned item is found. It is cleared only by a successful
	 * consume of this same object.
	 */
	public Purchase notConsumedPurchase = null;

	//注册广播接收机
	IabBroadcastReceiver mBroadcastReceiver;
	
	/**
	 * Taken from the helper in queryFunc each time prices are requested.
	 */
	IInAppBillingService mService; 
	
	
	public static void Recharge(final int price, final String billNO, String billTitle, String roleID, String zoneID, String billDesc) {
		Log.d(TAG, "goolge 商品ID"+roleID);
		Log.d(TAG, "进入充值界面 Recharge  " + price+" "+ billNO+" "+billTitle+" "+roleID+" "+zoneID+" "+billDesc);
		// Only billNO is used, as the SKU to buy. The other arguments are only logged, and the
		// purchase starts on the caller's thread.
		AppActivity.curActivity.onBuyGasButtonClicked(billNO);
	}
	//查询 ------------------------------
	public static void Query(final int price, final String billNO, String billTitle, String roleID, String zoneID, String billDesc) {
		
		Log.d(TAG, "查询方法 " + price+" "+ billNO+" "+billTitle+" "+roleID+" "+zoneID+" "+billDesc);
		try {
			// billNO must be JSON such as {"pidList":["coins_100","double_income"]}. Malformed
			// text is printed and no query starts.
			final JSONArray jsonArray = new JSONObject(billNO).getJSONArray("pidList");
			Log.d(TAG, "jsonArray:"+jsonArray);
			// The SKU detail lookup is a blocking service call, so it runs on a new thread rather
			// than the caller's.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						AppActivity.curActivity.queryFunc(jsonArray);
					} 
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initGoogleStore(){
		Log.d(TAG, "-------- initGoogleStore"); 

		// 1）。创建IabHelper。
		Log.d(TAG, "Creating IAB helper.");

		Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();

		// The application context is used, and setup runs asynchronously. iap_is_ok stays false
		// until the listener below reports success.
		mHelper = new IabHelper(context,base64EncodedPublicKey);
		
		//2）。启用调试记录
		mHelper.enableDebugLogging(true);

		// 3）初始化。
		Log.d(TAG, "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isSuccess()) {
					Log.d(TAG, "Problem setting up in-app billing: " + result);
					return;
				}

				// The flag is set before the disposal check, so it can be true even when the
				// helper has already been released.
				iap_is_ok = true;

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null){
					return;
				}

				// IAB购买更改监听器
				mBroadcastReceiver = new IabBroadcastReceiver(AppActivity.this);
				IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
				registerReceiver(mBroadcastReceiver, broadcastFilter);

				// 查询库存
				Log.d(TAG, "Setup successful. Querying inventory.");
				try {	
					// Right after setup, gas still holds its initial SKU, so this query consumes
					// any owned item under that SKU through mGotInventoryListener.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} 
				catch (IabHelper.IabAsyncInProgressException e) {
				  	complain("Error querying inventory. Another async operation in progress.");
				}
			}

			// 空实现：接收器并未真正注册
			private void registerReceiver(IabBroadcastReceiver mBroadcastReceiver, IntentFilter broadcastFilter) {
			}

			// 空实现：不做任何提示
			private void complain(String string) {
			}
		});
    }

	// 购买完成回应
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Handles the end of a purchase flow: an item already owned, a failure, a payload that
			// fails the check, or success.
			Log.d(TAG, "购买成品 Purchase finished: " + result +", purchase 采购: " + purchase+ " result.getResponse()=" +result.getResponse());

			// 如果我们被处理，那么退后
			if (mHelper == null) return;

			// 7: ITEM_ALREADY_OWNED，已购买未消耗，重新查询库存
			if (result.getResponse() == 7) {
				Log.d(TAG, "----購買完成回調.mPurchaseFinishedListener.已购买未消耗，通知服务器充值校验--1");
				// Response 7 is not an OK result, so isFailure would also match it; that is why
				// this test comes first. The inventory is queried again on the UI thread so
				// mOwnedItemListener can report the owned item. A busy helper is ignored here.
				curActivity.runOnUiThread(new Runnable()
	            {
	                @Override
	                public void run()
	                {
	                    try {
							Log.d(TAG, "----購買完成回調.mPurchaseFinishedListener.已购买未消耗，通知服务器充值校验--2");
							mHelper.queryInventoryAsync(mOwnedItemListener);
						} 
	                    catch (IabHelper.IabAsyncInProgressException e1) {
	                    }
	                }
	            });
			}
			else if (result.isFailure()) {
				Log.d(TAG, "Error purchasing 结果: " + result);
			}
			else if (!verifyDeveloperPayload(purchase)) {
				Log.d(TAG, "错误采购。真伪验证失败。 Error purchasing. Authenticity verification failed.: ");
			}
			else {
				Log.d(TAG, "Purchase successful.");
				// The purchase is held for notifyConsume rather than consumed now. The data and
				// signature sent were stored by handleIAPResult before the helper delivered this
				// callback.
				notConsumedPurchase = purchase;
				NativeConnector.currencyFunc("iap",purchaseData,dataSignature);
			}		


		}
	};

	//query
	public void queryFunc(JSONArray jsonArray) {
		// Called from the background thread started in Query. It does nothing but log until
		// billing setup has succeeded.
		Log.d(TAG, "-------queryFunc.查询价格回调");
		Context context = ((ContextWrapper)AppActivity.getInstance()).getApplicationContext();
		if (iap_is_ok) {
			try {
            	mService = mHelper.getService(); //  IInAppBillingService mService 
				ArrayList<String> skuList = new ArrayList<String>();
				if(jsonArray != null){
					for(int i=0;i<jsonArray.length();i++){
						skuList.add(jsonArray.get(i).toString());
					}
				}
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
			
				// 3 is the billing API version and "inapp" limits the lookup to one-time products.
				// A non-OK response leaves googleIapInfoJson unchanged and sends no notice.
				Bundle skuDetails = mService.getSkuDetails(3,context.getPackageName(), "inapp", querySkus);
				int response = skuDetails.getInt("RESPONSE_CODE");
				Log.d(TAG, "---querySkus:" +querySkus+ "---SkuDetails:" +skuDetails +"---- response:"+response);
				if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
					ArrayList<String> allsku =skuDetails.getStringArrayList("DETAILS_LIST");
					Log.d(TAG, "allsku.toString():"+allsku.toString());
					// The list's toString joins the JSON detail strings as "[{...}, {...}]", which
					// the script can parse as a JSON array. The "allsku" notice tells it to fetch
					// this through getGoogleIapInfoJson.
					googleIapInfoJson = allsku.toString();
					NativeConnector.currencyFunc("allsku","2432","");
				}  
			}
			catch (Exception e) {

				Log.d(TAG, e + "");
			} 
		}
		else {
			Log.d(TAG, "初始化失败,无法获取价格");
		}
	}

	// 已拥有商品查询回调，交给服务器校验
	IabHelper.QueryInventoryFinishedListener mOwnedItemListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// Runs after an already-owned response. It reports the owned SKU to the script instead
			// of consuming it.
			Log.d(TAG, "----mOwnedItemListener result="+result+" result.getResponse()="+result.getResponse()+" inventory = " + inv);

			//如果我们被处理过，退一步。
			if (mHelper == null) return;

			Log.d(TAG, "mOwnedItemListener: getResponse "+result.getResponse());

			//是否存在查询失败?
			if (result.isFailure()) {
				Log.d(TAG, "mOwnedItemListener: Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "mOwnedItemListener: Query inventory was successful."+"gas = "+gas);

			// Looks up the SKU from the latest purchase attempt, not a fixed product.
			Purchase gasPurchase = inv.getPurchase(gas);

			if (gasPurchase != null) {
				Log.d(TAG, "mOwnedItemListener: We have gas. Consuming it."+"gasPurchase="+gasPurchase);

				notConsumedPurchase = gasPurchase;

				// The original JSON and signature come from the inventory here, because the
				// purchase intent of an already-owned response carries no new purchase data.
				NativeConnector.currencyFunc("iap", gasPurchase.getOriginalJson(), gasPurchase.getSignature());
				return;
			}
			Log.d(TAG, "----mOwnedItemListener.Initial inventory query finished; enabling main UI.");
		}
	};

	// 消耗完成回调
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult  result) {
			// Consumption only clears the held purchase when it is the same object. A matching
			// purchase from a different query stays held.
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null) return;

			if (result.isSuccess()) {
				if (purchase == notConsumedPurchase)
					notConsumedPurchase = null;
			} 
			else {
				Log.d(TAG, "Error while consuming: " + result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	// 库存查询完成回调，消耗已拥有的商品
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Used at setup and on broadcasts. Unlike mOwnedItemListener, it consumes an owned
			// item for gas straight away, without reporting it to the script.
			Log.d(TAG, "----mGotInventoryListener.Query inventory finished."+"监听 inventory = "+inventory);

			//如果我们被处理过，退一步。
			if (mHelper == null) return;

			// complain here resolves to this listener's own method below, which logs one fixed
			// line and discards the message.
			complain(": getResponse"+result.getResponse());
	
			//是否存在查询失败？
			if (result.isFailure()) {
				complain("失败: Failed to query inventory: " + result);
				 return;
			}
			Log.d(TAG, "----mGotInventoryListener.Query inventory was successful. 成功 gas="+gas);

			Purchase gasPurchase = inventory.getPurchase(gas);
			if (gasPurchase != null) {
				Log.d(TAG, "----mGotInventoryListener.We have gas. Consuming it. 这里收到了消耗他");
				try {
					mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
				}
				catch (IabHelper.IabAsyncInProgressException e) {
					complain("Error consuming gas. Another async operation in progress.");
				}
				return;
			}
			Log.d(TAG, "----mGotInventoryListener.Initial inventory query finished; enabling main UI.");
		}
		
		private void complain(String string) {
			Log.d(DCLOG, "onKillProcessOrExit=====================");
		}
	};

	/** 验证开发人员负载字符串。 */
	 boolean verifyDeveloperPayload(Purchase p) {

		 String payload = p.getDeveloperPayload();
		 Log.d(TAG, "----verifyDeveloperPayload."+"payload = "+payload);

		 // 不校验负载，始终通过
		 return true;
	 }

   //当用户单击“gas”按钮并初始化gas购买时调用-------------------------------------------------------------------------------------
	public void onBuyGasButtonClicked(String arg0) { //申请购买gas
		// Stores the SKU in gas before checking iap_is_ok, so even a refused attempt changes what
		// later inventory queries look up. The flow's result returns through onActivityResult
		// under RC_IAP.
		Log.d(TAG, "Buy gas button clicked."+"arg0 = "+arg0);
		
		gas = arg0;

		Log.d(TAG, "iap_is_ok "+iap_is_ok);
		if (iap_is_ok) {//初始化状态
			try {
				mHelper.launchPurchaseFlow(curActivity, gas, RC_IAP, mPurchaseFinishedListener);
			}
			catch (Exception e) {
				// Any exception, including another billing call in progress, is only logged, and
				// the script gets no notice.
				Log.d(TAG,""+e);
			}
		}
		else{
			Log.d(TAG, "初始化失败,不能购买");
		}
	}

	@Override
	public void receivedBroadcast() {
		 // 接收到库存变更的广播通知。
		Log.d(TAG, "receivedBroadcast 函数 Received broadcast notification. Querying inventory.");
		try {
			// Re-queries with mGotInventoryListener, which consumes an owned item for gas
			// directly.
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}
		catch (IabHelper.IabAsyncInProgressException e) {
			Log.d(DCLOG, "Error querying inventory. Another async operation in progress.");
		}
	}
	
	protected void handleIAPResult(int requestCode, int resultCode, Intent data) {
		// The purchase extras are copied into fields before the helper sees the result, so they
		// hold this purchase's data when mPurchaseFinishedListener sends them on.
		int  responseCode = data.getIntExtra("RESPONSE_CODE", 0);
		purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		Log.d(TAG,"----- handleIAPResult--purchaseData = "+purchaseData+" dataSignature = "+dataSignature+"/:"+responseCode);

		// A result the helper does not claim is passed to the default activity handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)){		
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "----handleIAPResult.onActivityResult handled by IABUtil.");
		}
	}
	
	public static String 	getGoogleIapInfoJson() {
		Log.d(TAG, "------ android getGoogleIapInfoJson ------");
		// Returns "gas" until a successful queryFunc has stored the detail list.
		String json = curActivity.googleIapInfoJson;
		
		Log.i(TAG, "------ getGoogleIapInfoJson ------" + json);
		
		return json;
	}
}
