/*
 * Runs one adapter end to end under Robolectric. It inits and starts the adapter on a fresh
 * activity; then, for STATIC and INCENTIVIZED, it fetches, shows and presses back, idling the main
 * looper after each step so the SDK's posted callbacks run, and prints the display's outcomes.
 */
package com.heyzap.sdk.chartboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.heyzap.common.concurrent.PendingResult;
import com.heyzap.common.lifecycle.*;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.internal.ContextReference;
import com.heyzap.mediation.adapter.AdapterConfig;
import com.heyzap.mediation.adapter.NetworkAdapter.FetchResult;

import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The start: does the mediation layer's part and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class ChartboostExample {
	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ChartboostAdapter adapter = new ChartboostAdapter();
		adapter.init(new ContextReference(activity), new AdapterConfig(Map.of("app_id", "example-app", "app_signature", "example-signature")), Executors.newSingleThreadExecutor());
		adapter.start();

		for (CreativeType type : new CreativeType[] {CreativeType.STATIC, CreativeType.INCENTIVIZED}) {
			PendingResult<FetchResult> pending = adapter.fetch(new FetchOptions(type));
			shadowOf(Looper.getMainLooper()).idle();
			// Assumes the fetch succeeded; a pending fetch makes getNow return null and a failed
			// one leaves cachedAd null, and either way this line throws.
			AdDisplay display = pending.getNow(null).cachedAd.show(null, null, null);
			shadowOf(Looper.getMainLooper()).idle();
			adapter.handleBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			// adUnit is the AtomicReference itself, whose toString prints the ad unit it holds.
			System.out.println(type + " fetched, " + display.displayResult.getNow(null) + ", ad unit " + display.adUnit
					+ ", click " + display.clickEvent.getNow(false) + ", reward " + display.rewardEvent.getNow(false)
					+ ", dismiss " + display.dismissEvent.getNow(false) + ", close " + display.closeEvent.getNow(false));
		}
	}
}
