/*
 * Tests ChartboostAdapter under Robolectric against the Chartboost class, whose static fields
 * record what the adapter handed it. Before each test, the shared HeyzapAds settings are reset and
 * a fresh adapter is initialized and started on a live Activity. The SDK delivers its delegate
 * callbacks by posting to the main looper, so the helpers idle that looper before reading results;
 * tests that skip idling see fetches still pending. The tests cover startup, activity tracking,
 * fetching and error mapping, display events, consent, ad units and back handling.
 */
package com.heyzap.sdk.chartboost;

import static com.chartboost.sdk.Chartboost.CBFramework.*;
import static com.chartboost.sdk.Chartboost.CBPIDataUseConsent.*;
import static com.chartboost.sdk.Model.CBError.CBImpressionError.*;
import static com.heyzap.internal.Constants.AdUnit.*;
import static com.heyzap.internal.Constants.CreativeType.STATIC;
import static com.heyzap.internal.Constants.CreativeType.BANNER;
import static com.heyzap.internal.Constants.FetchFailureReason.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.heyzap.common.concurrent.PendingResult;
import com.heyzap.common.lifecycle.*;
import com.heyzap.internal.Constants.*;
import com.heyzap.internal.ContextReference;
import com.heyzap.mediation.adapter.*;
import com.heyzap.mediation.adapter.NetworkAdapter.*;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ChartboostAdapterTest {
	/**
	 * One single-thread executor serves every adapter here; followsNewActivity relies on its
	 * strict task order.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final ContextReference contextRef = new ContextReference(activity);
	private final Map<String, String> config = Map.of("app_id", "id", "app_signature", "signature");
	private ChartboostAdapter adapter;

	@Before
	public void setUp() throws Exception {
		// These settings are static, so without this reset one test's framework or logging flag
		// leaks into the next.
		HeyzapAds.framework = null;
		HeyzapAds.setThirdPartyVerboseLogging(false);
		adapter = adapter(contextRef, config);
		adapter.start();
	}

	private ChartboostAdapter adapter(ContextReference context, Map<String, String> values) throws Exception {
		ChartboostAdapter result = new ChartboostAdapter();
		result.init(context, new AdapterConfig(values), executor);
		return result;
	}

	private FetchResult fetch(CreativeType type) {
		PendingResult<FetchResult> result = adapter.fetch(new FetchOptions(type));
		// Runs the cache callback the SDK posted, so the future completes; otherwise getNow
		// returns null.
		shadowOf(Looper.getMainLooper()).idle();
		return result.getNow(null);
	}

	private AdDisplay show(CreativeType type) {
		// Passes null options, ad and callback; the adapter is expected to accept all three.
		AdDisplay display = fetch(type).cachedAd.show(null, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		return display;
	}

	private void pressBack() {
		adapter.handleBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reportsNetwork() {
		assertTrue(adapter.isSdkPresent());
		assertEquals("Chartboost", adapter.getName());
		assertEquals("chartboost", adapter.getNetworkKey());
		assertEquals(Chartboost.getSDKVersion(), adapter.getSdkVersion());
	}

	@Test
	public void initializeRefusesNonActivityAndMissingValues() {
		// An application context leaves the reference's activity null, which init is expected to
		// reject.
		assertThrows(AdapterConfig.ConfigurationError.class, () -> adapter(new ContextReference(RuntimeEnvironment.getApplication()), config));
		assertThrows(AdapterConfig.ConfigurationError.class, () -> adapter(contextRef, Map.of("app_signature", "signature")));
		assertThrows(AdapterConfig.ConfigurationError.class, () -> adapter(contextRef, Map.of("app_id", "id")));
	}

	/**
	 * Restarts the adapter with the given HeyzapAds framework name and returns what reached
	 * Chartboost.setFramework; null here means no framework was set.
	 */
	private Chartboost.CBFramework frameworkFor(String name) {
		Chartboost.framework = null;
		HeyzapAds.framework = name;
		adapter.start();
		return Chartboost.framework;
	}

	@Test
	public void startStartsSdkOnActivity() {
		// The name native has no CBFramework, so no framework is expected.
		assertNull(frameworkFor("native"));
		assertEquals("id", Chartboost.appId);
		assertEquals(HeyzapAds.getVersion(), Chartboost.mediationVersion);
		assertSame(activity, Chartboost.activity);
		assertEquals(CBLogging.Level.NONE, Chartboost.loggingLevel);

		HeyzapAds.setThirdPartyVerboseLogging(true);
		HeyzapAds.frameworkVersion = "2.0";
		assertEquals(CBFrameworkUnity, frameworkFor("unity3d"));
		assertEquals(CBFrameworkAir, frameworkFor("air"));
		assertEquals(CBFrameworkCordova, frameworkFor("cordova"));
		assertEquals("2.0", Chartboost.frameworkVersion);
		assertEquals(CBLogging.Level.ALL, Chartboost.loggingLevel);
	}

	@Test
	public void followsNewActivity() throws Exception {
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		contextRef.setActivity(next);
		// Waiting on an empty task acts as a barrier: the single-thread executor runs tasks in
		// order, so the queued activity listener has already finished.
		executor.submit(() -> {}).get();
		assertSame(next, Chartboost.activity);
	}

	@Test
	public void fetchCachesOrFails() {
		// Robolectric starts with a connected network, so this fetch caches an ad.
		assertNotNull(fetch(STATIC).cachedAd);
		// BANNER must fail at once, because getNow is read without idling the looper.
		assertEquals(FetchFailureReason.INTERNAL, adapter.fetch(new FetchOptions(BANNER)).getNow(null).fetchFailure.reason);

		// With no active network the SDK reports INTERNET_UNAVAILABLE, which is expected as
		// NETWORK_ERROR with the error name as the message.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FetchFailure failure = fetch(CreativeType.INCENTIVIZED).fetchFailure;
		assertEquals(NETWORK_ERROR, failure.reason);
		assertEquals("INTERNET_UNAVAILABLE", failure.message);
		// The looper is not idled, so the SDK's posted answer has not run and this fetch stays
		// pending.
		assertFalse(adapter.fetch(new FetchOptions(CreativeType.INCENTIVIZED)).isDone());
	}

	/**
	 * Fires the interstitial failure callback directly and synchronously for location Default,
	 * completing the fetch before the posted cache callback could run.
	 */
	private FetchFailureReason reasonFor(CBImpressionError error) {
		PendingResult<FetchResult> result = adapter.fetch(new FetchOptions(STATIC));
		Chartboost.delegate.didFailToLoadInterstitial("Default", error);
		return result.getNow(null).fetchFailure.reason;
	}

	@Test
	public void loadErrorsMapToReasons() {
		assertEquals(NETWORK_ERROR, reasonFor(INTERNET_UNAVAILABLE));
		assertEquals(NETWORK_ERROR, reasonFor(NETWORK_FAILURE));
		assertEquals(NO_FILL, reasonFor(NO_AD_FOUND));
		assertEquals(REMOTE_ERROR, reasonFor(TOO_MANY_CONNECTIONS));
		for (CBImpressionError error : new CBImpressionError[] {SESSION_NOT_STARTED, WRONG_ORIENTATION, FIRST_SESSION_INTERSTITIALS_DISABLED, NO_HOST_ACTIVITY, IMPRESSION_ALREADY_VISIBLE, USER_CANCELLATION}) {
			assertEquals(CONFIGURATION_ERROR, reasonFor(error));
		}
		assertEquals(FetchFailureReason.INTERNAL, reasonFor(CBImpressionError.INTERNAL));
		assertEquals(FetchFailureReason.UNKNOWN, reasonFor(OTHER));
	}

	@Test
	public void showsAdsUntilDismissed() {
		for (CreativeType type : new CreativeType[] {STATIC, CreativeType.INCENTIVIZED}) {
			AdDisplay display = show(type);
			assertEquals(DisplayResult.SHOWN, display.displayResult.getNow(null));
			assertEquals(type == STATIC ? INTERSTITIAL : INCENTIVIZED, display.adUnit.get());
			// Only the rewarded video display also fires didCompleteRewardedVideo, so only
			// INCENTIVIZED earns a reward.
			assertEquals(type != STATIC, display.rewardEvent.getNow(false));
			if (type == STATIC) {
				// The SDK never clicks on its own, so the test calls the delegate with each type's
				// location.
				Chartboost.delegate.didClickInterstitial("Default");
			} else {
				Chartboost.delegate.didClickRewardedVideo("Main Menu");
			}
			assertTrue(display.clickEvent.getNow(false));
			pressBack();
			assertTrue(display.dismissEvent.getNow(false) && display.closeEvent.getNow(false));
			assertFalse(adapter.fetch(new FetchOptions(type)).isDone());
		}
	}

	@Test
	public void showFailsWhenAdIsNotReady() {
		CachedAd ad = fetch(STATIC).cachedAd;
		// Showing through the SDK first uses up the cached Default interstitial, so the adapter's
		// own show must report FAILED.
		Chartboost.showInterstitial("Default");
		assertEquals(DisplayResult.FAILED, ad.show(null, null, null).displayResult.getNow(null));
		// Closes that ad so the SDK's static close handler is not left set for later tests.
		pressBack();
	}

	@Test
	public void passesConsent() {
		adapter.setConsent(0);
		assertEquals(NO_BEHAVIORAL, Chartboost.consent);
		adapter.setConsent(1);
		assertEquals(YES_BEHAVIORAL, Chartboost.consent);
		adapter.setConsent(-1);
		assertEquals(Chartboost.CBPIDataUseConsent.UNKNOWN, Chartboost.consent);
	}

	@Test
	public void reportsAdUnits() {
		assertEquals(EnumSet.of(INTERSTITIAL, INCENTIVIZED), adapter.getSupportedAdUnits());
		assertEquals(EnumSet.of(INTERSTITIAL, INCENTIVIZED), adapter.getBiddingAdUnits());
		assertEquals(EnumSet.of(INTERSTITIAL), adapter.getAdUnitsForCreative(STATIC));
		assertEquals(EnumSet.of(INCENTIVIZED), adapter.getAdUnitsForCreative(CreativeType.INCENTIVIZED));
		assertTrue(adapter.getAdUnitsForCreative(BANNER).isEmpty());
	}

	@Test
	public void backPressIsFalseBeforeStartElseSdkAnswer() throws Exception {
		assertFalse(adapter.handleBackPressed());
		show(STATIC);
		// A fresh adapter that was initialized but never started must answer false even while an
		// ad is showing.
		assertFalse(adapter(contextRef, config).handleBackPressed());
		// The started adapter passes the press on; the SDK closes the shown ad and answers true.
		assertTrue(adapter.handleBackPressed());
	}

	@Test
	public void reportsRequiredDeclarations() {
		// List equality depends on order, so the adapter must return the names in exactly this
		// order.
		assertEquals(List.of("android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET"), adapter.getRequiredPermissions());
		assertEquals(List.of("com.chartboost.sdk.CBImpressionActivity"), adapter.getRequiredActivities());
	}
}
