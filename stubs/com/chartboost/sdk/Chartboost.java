// A plain stand-in for the ad network's SDK: it keeps what it is handed and answers the delegate
// on the main thread. It serves no real ads.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
	public enum CBFramework {
		CBFrameworkUnity,
		CBFrameworkAir,
		CBFrameworkCordova
	}

	public enum CBMediation {
		CBMediationHeyZap
	}

	public enum CBPIDataUseConsent {
		NO_BEHAVIORAL,
		YES_BEHAVIORAL,
		UNKNOWN
	}

	public static String appId;
	public static ChartboostDelegate delegate;
	public static String mediationVersion;
	public static CBFramework framework;
	public static String frameworkVersion;
	public static CBPIDataUseConsent consent;
	public static CBLogging.Level loggingLevel;
	public static Activity activity;

	private static final Set<String> interstitials = new HashSet<>();
	private static final Set<String> rewardedVideos = new HashSet<>();
	private static Runnable closeOnScreen;

	/**
	 * Returns a fixed string, whereas the real SDK reports its own release version.
	 */
	public static String getSDKVersion() {
		return "1.0-stand-in";
	}

	/**
	 * Only records appId; the real SDK also uses the activity and signature to start a session.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.appId = appId;
	}

	public static void setMediation(CBMediation mediation, String version) {
		mediationVersion = version;
	}

	public static void setFramework(CBFramework framework, String version) {
		Chartboost.framework = framework;
		frameworkVersion = version;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	public static void setLoggingLevel(CBLogging.Level level) {
		loggingLevel = level;
	}

	public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
		Chartboost.consent = consent;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
		Chartboost.activity = activity;
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		if (Chartboost.activity == activity) {
			Chartboost.activity = null;
		}
	}

	/**
	 * Caching here only checks for an active network and serves no ad; offline it reports
	 * INTERNET_UNAVAILABLE, and it never reports the other load errors the real SDK can.
	 */
	public static void cacheInterstitial(String location) {
		cache(location, interstitials, () -> delegate.didCacheInterstitial(location), () -> delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE));
	}

	public static void cacheRewardedVideo(String location) {
		cache(location, rewardedVideos, () -> delegate.didCacheRewardedVideo(location), () -> delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INTERNET_UNAVAILABLE));
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return rewardedVideos.contains(location);
	}

	public static void showInterstitial(String location) {
		show(interstitials.remove(location), () -> delegate.didDisplayInterstitial(location), () -> {
			delegate.didCloseInterstitial(location);
			delegate.didDismissInterstitial(location);
		});
	}

	public static void showRewardedVideo(String location) {
		show(rewardedVideos.remove(location), () -> {
			delegate.didDisplayRewardedVideo(location);
			delegate.didCompleteRewardedVideo(location, 1);
		}, () -> {
			delegate.didCloseRewardedVideo(location);
			delegate.didDismissRewardedVideo(location);
		});
	}

	public static boolean onBackPressed() {
		if (closeOnScreen == null) {
			return false;
		}

		post(closeOnScreen);
		closeOnScreen = null;
		return true;
	}

	private static void cache(String location, Set<String> cached, Runnable done, Runnable failed) {
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		boolean online = network != null && network.isConnected();

		if (online) {
			cached.add(location);
		}
		post(online ? done : failed);
	}

	private static void show(boolean held, Runnable display, Runnable close) {
		if (held) {
			closeOnScreen = close;
			post(display);
		}
	}

	private static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}
}
