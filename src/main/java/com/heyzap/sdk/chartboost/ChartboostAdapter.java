/*
 * Connects the Chartboost SDK to the mediation layer for interstitial and rewarded video ads.
 * initialize reads the app id and signature and creates one AdSession per ad kind; onStart then
 * starts the SDK on the current Activity and starts it again whenever the Activity changes.
 * cacheAd asks Chartboost to cache a location and returns that kind's session result, which the
 * delegate's callbacks complete later. The delegate records shown, click, reward and dismiss
 * events on the session's AdDisplay. It swaps in a fresh session after a load failure or a
 * dismissal, so the next fetch gets an unset result.
 */
package com.heyzap.sdk.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Chartboost.CBFramework;
import com.chartboost.sdk.Chartboost.CBMediation;
import com.chartboost.sdk.Chartboost.CBPIDataUseConsent;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.heyzap.common.concurrent.PendingResult;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.AdDisplayCallback;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.common.lifecycle.MediationAdImpressionData;
import com.heyzap.internal.Constants;
import com.heyzap.internal.ContextReference;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediatedAd;
import com.heyzap.mediation.adapter.AdapterConfig;
import com.heyzap.mediation.adapter.NetworkAdapter;
import com.heyzap.mediation.display.DisplayOptions;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public class ChartboostAdapter extends NetworkAdapter {
	private String interstitialLocation;
	private String rewardedLocation;
	private String appId;
	private String appSignature;
	private ChartboostListener listener;

	/**
	 * Each session holds one pending fetch result and one impression. The listener replaces these
	 * fields, so cacheAd and the callbacks always work on whichever session is current.
	 */
	private AdSession interstitialSession;
	private AdSession rewardedSession;

	@Override
	public final Boolean isSdkPresent() {
		// CBError is checked as well because the listener maps its impression error enum.
		return Utils.classExists("com.chartboost.sdk.Chartboost") && Utils.classExists("com.chartboost.sdk.Model.CBError");
	}

	@Override
	public final String getName() {
		return "Chartboost";
	}

	@Override
	public final String getSdkVersion() {
		return Chartboost.getSDKVersion();
	}

	@Override
	public final String getNetworkKey() {
		return "chartboost";
	}

	@Override
	public final void initialize() throws AdapterConfig.ConfigurationError {
		// startSdk and setConsent hand contextRef.activity to Chartboost, so a context without an
		// Activity is rejected here before anything is set up.
		if(this.contextRef.activity == null) {
			throw new AdapterConfig.ConfigurationError("Context is not an Activity. Please pass an Activity to HeyzapAds.start to enable chartboost.");
		}

		appId = configuration.getValue("app_id");
		appSignature = configuration.getValue("app_signature");

		if (appId == null || appSignature == null) {
			throw new AdapterConfig.ConfigurationError("App id or signature not defined.");
		}

		// AdSession.show picks interstitial or rewarded by comparing its location to these two
		// names, so the names must stay different.
		interstitialLocation = "Default";
		rewardedLocation = "Main Menu";

		listener = new ChartboostListener();

		// The sessions are built after the locations are set because each one keeps its location
		// for show.
		interstitialSession = new AdSession(interstitialLocation);
		rewardedSession = new AdSession(rewardedLocation);
	}

	@Override
	protected final void onStart() {
		//Start the SDK now, and restart it whenever the Activity changes,
		//cleaning up the old Activity first.
		startSdk(this.contextRef);

		// This runs on executorService after each Activity change. The old Activity gets pause,
		// stop and destroy before the SDK is started on the new Activity.
		this.contextRef.addActivityListener(new Runnable() {
			@Override
			public final void run() {
				Activity old = contextRef.previousActivity;

				if (old != null) {
					Chartboost.onPause(old);
					Chartboost.onStop(old);
					Chartboost.onDestroy(old);
				}

				startSdk(contextRef);
			}
		}, executorService);
	}

	private void startSdk(ContextReference context) {
		final Activity activity = context.activity;

		// The SDK is started and the delegate is set before onCreate and onStart are called for
		// the Activity.
		Chartboost.startWithAppId(activity, appId, appSignature);
		Chartboost.setMediation(CBMediation.CBMediationHeyZap, HeyzapAds.getVersion());

		// The null check is needed because a switch on a null String throws NullPointerException.
		// Framework names that match no case leave the framework unset.
		if (HeyzapAds.framework != null) {
			switch (HeyzapAds.framework) {
				case "unity3d":
					Chartboost.setFramework(CBFramework.CBFrameworkUnity, HeyzapAds.frameworkVersion);
					break;
				case "air":
					Chartboost.setFramework(CBFramework.CBFrameworkAir, HeyzapAds.frameworkVersion);
					break;
				case "cordova":
					Chartboost.setFramework(CBFramework.CBFrameworkCordova, HeyzapAds.frameworkVersion);
					break;
				default:
					break;
			}
		}

		Chartboost.setDelegate(listener);

		Chartboost.onCreate(activity);
		Chartboost.onStart(activity);

		Chartboost.setLoggingLevel(HeyzapAds.isThirdPartyVerboseLogging() ? CBLogging.Level.ALL : CBLogging.Level.NONE);
	}

	@Override
	protected final PendingResult<NetworkAdapter.FetchResult> cacheAd(FetchOptions request) {
		PendingResult<NetworkAdapter.FetchResult> result;

		// A session's result is reused until the listener replaces it. Repeated fetches before a
		// callback share one result, and a fetch after a successful cache gets the
		// already-completed result until dismissal.
		switch (request.creativeType) {
			case INCENTIVIZED:
				Chartboost.cacheRewardedVideo(rewardedLocation);
				result = rewardedSession.result;
				break;
			case STATIC:
				Chartboost.cacheInterstitial(interstitialLocation);
				result = interstitialSession.result;
				break;
			default:
				// Unsupported creative types get a result that is already completed with an
				// INTERNAL failure, so the caller never waits on it.
				result = PendingResult.create();
				result.set(new NetworkAdapter.FetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, "Unsupported Creative Type")));
				break;
		}

		return result;
	}

	@Override
	public final void setConsent(int consent) {
		// For example, 0 maps to NO_BEHAVIORAL, 1 maps to YES_BEHAVIORAL, and any other value,
		// such as -1 or 2, maps to UNKNOWN.
		switch (consent) {
            case 0:
				Chartboost.setPIDataUseConsent(contextRef.activity, CBPIDataUseConsent.NO_BEHAVIORAL);
				break;
            case 1:
				Chartboost.setPIDataUseConsent(contextRef.activity, CBPIDataUseConsent.YES_BEHAVIORAL);
				break;
            default:
				Chartboost.setPIDataUseConsent(contextRef.activity, CBPIDataUseConsent.UNKNOWN);
				break;
		}
	}

	@Override
	public final EnumSet<Constants.AdUnit> getSupportedAdUnits() {
		return EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED);
	}

	@Override
	public final EnumSet<Constants.AdUnit> getBiddingAdUnits() {
		return EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED);
	}

	@Override
	public final EnumSet<Constants.AdUnit> getAdUnitsForCreative(Constants.CreativeType type) {
		EnumSet<Constants.AdUnit> result;

		// This matches the mapping in cacheAd: INCENTIVIZED maps to the rewarded unit, STATIC maps
		// to interstitial, and every other type maps to an empty set.
		switch (type) {
			case INCENTIVIZED:
				result = EnumSet.of(Constants.AdUnit.INCENTIVIZED);
				break;
			case STATIC:
				result = EnumSet.of(Constants.AdUnit.INTERSTITIAL);
				break;
			default:
				result = EnumSet.noneOf(Constants.AdUnit.class);
				break;
		}

		return result;
	}

	@Override
	public final boolean handleBackPressed() {
		// Short-circuiting means Chartboost.onBackPressed is only called once the adapter has
		// started. The method returns true only when Chartboost handled the press.
		return isStarted() && Chartboost.onBackPressed();
	}

	@Override
	public final List<String> getRequiredPermissions() {
		return Arrays.asList(
				"android.permission.ACCESS_NETWORK_STATE",
				"android.permission.INTERNET"
		);
	}

	@Override
	public final List<String> getRequiredActivities() {
		return Arrays.asList(
				"com.chartboost.sdk.CBImpressionActivity"
		);
	}

	/**
	 * startSdk registers this delegate. Its callbacks complete the promises of the session that is
	 * current in the adapter's fields.
	 */
	private final class ChartboostListener extends ChartboostDelegate {
		private Constants.FetchFailureReason toFailureReason(CBError.CBImpressionError error) {
			Constants.FetchFailureReason reason;

			// For example, NO_AD_FOUND becomes NO_FILL and NETWORK_FAILURE becomes NETWORK_ERROR.
			// Any error not listed falls through to UNKNOWN.
			switch (error) {
				case INTERNET_UNAVAILABLE:
				case NETWORK_FAILURE:
					reason = Constants.FetchFailureReason.NETWORK_ERROR;
					break;
				case NO_AD_FOUND:
					reason = Constants.FetchFailureReason.NO_FILL;
					break;
				case TOO_MANY_CONNECTIONS:
					reason = Constants.FetchFailureReason.REMOTE_ERROR;
					break;
				case SESSION_NOT_STARTED:
				case WRONG_ORIENTATION:
				case FIRST_SESSION_INTERSTITIALS_DISABLED:
				case NO_HOST_ACTIVITY:
				case IMPRESSION_ALREADY_VISIBLE:
				case USER_CANCELLATION:
					reason = Constants.FetchFailureReason.CONFIGURATION_ERROR;
					break;
				case INTERNAL:
					reason = Constants.FetchFailureReason.INTERNAL;
					break;
				default:
					reason = Constants.FetchFailureReason.UNKNOWN;
					break;
			}

			return reason;
		}

		/**
		 * Every request and display is allowed; the adapter does not filter by location.
		 */
		@Override
		public final boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public final boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public final boolean shouldDisplayRewardedVideo(String location) {
			return true;
		}

		//Interstitials
		@Override
		public final void didDisplayInterstitial(String location) {
			logCallback();
			interstitialSession.impression.displayResult.set(DisplayResult.SHOWN);
		}

		@Override
		public final void didCacheInterstitial(String location) {
			logCallback();
			// The fetch completes with the session itself as the cached ad, so a later show call
			// runs on this same session and impression.
			interstitialSession.result.set(new NetworkAdapter.FetchResult(interstitialSession));
		}

		@Override
		public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			logCallback();
			// The failure is set on the old session before it is replaced. Without the swap, later
			// cacheAd calls would keep returning this failed result.
			interstitialSession.result.set(new NetworkAdapter.FetchResult(new FetchFailure(toFailureReason(error), error.name())));
			interstitialSession = new AdSession(interstitialLocation);
		}

		@Override
		public final void didDismissInterstitial(String location) {
			logCallback();
			// Dismissal sets both the dismiss and close events, because didCloseInterstitial does
			// nothing. The session is then replaced so the next cacheAd waits for a fresh result.
			interstitialSession.impression.dismissEvent.set(true);
			interstitialSession.impression.closeEvent.set(true);
			interstitialSession = new AdSession(interstitialLocation);
		}

		@Override
		public final void didCloseInterstitial(String location) {

		}

		@Override
		public final void didClickInterstitial(String location) {
			logCallback();
			interstitialSession.impression.clickEvent.set(true);
		}

		//Rewarded Videos
		@Override
		public final void didCacheRewardedVideo(String location) {
			logCallback();
			rewardedSession.result.set(new NetworkAdapter.FetchResult(rewardedSession));
		}

		@Override
		public final void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			logCallback();
			// This works like the interstitial failure: the failure completes the old result, then
			// a new rewarded session takes its place.
			rewardedSession.result.set(new NetworkAdapter.FetchResult(new FetchFailure(toFailureReason(error), error.name())));
			rewardedSession = new AdSession(rewardedLocation);
		}

		@Override
		public final void didDismissRewardedVideo(String location) {
			logCallback();
			// Both events fire on dismissal, and a new session follows, as with interstitials.
			rewardedSession.impression.dismissEvent.set(true);
			rewardedSession.impression.closeEvent.set(true);
			rewardedSession = new AdSession(rewardedLocation);
		}

		@Override
		public final void didCloseRewardedVideo(String location) {

		}

		@Override
		public final void didClickRewardedVideo(String location) {
			logCallback();
			rewardedSession.impression.clickEvent.set(true);
		}

		@Override
		public final void didCompleteRewardedVideo(String location, int reward) {
			logCallback();
			// Only the fact of completion is recorded; the reward amount passed in is not used.
			rewardedSession.impression.rewardEvent.set(true);
		}

		@Override
		public final void didDisplayRewardedVideo(String location) {
			logCallback();
			rewardedSession.impression.displayResult.set(DisplayResult.SHOWN);
		}

		@Override
		public final void didFailToRecordClick(String location, CBError.CBClickError error) {

		}
	}

	/**
	 * The fetch result hands this session out as the cached ad. Its impression is the same object
	 * the listener updates, so events reach whoever holds the returned AdDisplay.
	 */
	private final class AdSession implements NetworkAdapter.CachedAd {
		final PendingResult<NetworkAdapter.FetchResult> result = PendingResult.create();
		/**
		 * The ad unit starts as UNKNOWN and is set by show once the kind of ad is known.
		 */
		protected AdDisplay impression = new AdDisplay(new MediationAdImpressionData(Constants.AdUnit.UNKNOWN));
		String location;

		AdSession(String location) {
			this.location = location;
		}

		@Override
		public final AdDisplay show(DisplayOptions options, MediatedAd ad, AdDisplayCallback callback) {
			// The location decides the ad kind, and the has-check makes sure something is cached.
			// If neither branch matches, the display fails at once and no Chartboost call is made.
			if (location.equals(interstitialLocation) && Chartboost.hasInterstitial(location)) {
				impression.adUnit.set(Constants.AdUnit.INTERSTITIAL);
				Chartboost.showInterstitial(location);
			} else if (location.equals(rewardedLocation) && Chartboost.hasRewardedVideo(location)) {
				impression.adUnit.set(Constants.AdUnit.INCENTIVIZED);
				Chartboost.showRewardedVideo(location);
			} else {
				impression.displayResult.set(DisplayResult.FAILED);
				Logger.error("Ad is not ready");
			}

			return impression;
		}

		@Override
		public final void setListener(NetworkAdapter.CachedAd.Listener listener) {

		}
	}
}
