/*
 * Abstract base for one ad network integration. Callers must call init first: it stores the
 * context reference, configuration and executor in protected fields and only then runs the
 * subclass's initialize, so initialize can read them. start runs onStart and only afterwards marks
 * the adapter started, so isStarted stays false if onStart throws. fetch forwards to cacheAd,
 * whose future carries a FetchResult holding either a cached ad or a failure. The remaining
 * abstract methods report the network's identity, consent handling, supported ad units, back press
 * handling and required manifest declarations.
 */
package com.heyzap.mediation.adapter;

import com.heyzap.common.concurrent.PendingResult;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.AdDisplayCallback;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.ContextReference;
import com.heyzap.internal.Logger;
import com.heyzap.mediation.MediatedAd;
import com.heyzap.mediation.display.DisplayOptions;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class NetworkAdapter {
	protected ContextReference contextRef;
	protected AdapterConfig configuration;
	protected ExecutorService executorService;
	private boolean started;

	public final void init(ContextReference contextRef, AdapterConfig configuration, ExecutorService executorService) throws AdapterConfig.ConfigurationError {
		this.contextRef = contextRef;
		this.configuration = configuration;
		this.executorService = executorService;
		initialize();
	}

	public final void start() {
		onStart();
		started = true;
	}

	public final boolean isStarted() {
		return started;
	}

	public final PendingResult<FetchResult> fetch(FetchOptions options) {
		return cacheAd(options);
	}

	/**
	 * Must be called directly from the callback method; any helper in between shifts the stack and
	 * logs the helper's name instead.
	 */
	protected final void logCallback() {
		// Element 2 is the network callback that called this method.
		Logger.debug(getName() + " callback: " + Thread.currentThread().getStackTrace()[2].getMethodName());
	}

	public abstract Boolean isSdkPresent();

	public abstract String getName();

	public abstract String getSdkVersion();

	public abstract String getNetworkKey();

	public abstract void initialize() throws AdapterConfig.ConfigurationError;

	protected abstract void onStart();

	protected abstract PendingResult<FetchResult> cacheAd(FetchOptions request);

	public abstract void setConsent(int consent);

	public abstract EnumSet<Constants.AdUnit> getSupportedAdUnits();

	public abstract EnumSet<Constants.AdUnit> getBiddingAdUnits();

	public abstract EnumSet<Constants.AdUnit> getAdUnitsForCreative(Constants.CreativeType type);

	public abstract boolean handleBackPressed();

	public abstract List<String> getRequiredPermissions();

	public abstract List<String> getRequiredActivities();

	/**
	 * Each constructor fills one field and sets the other to null, so callers tell success from
	 * failure by which field is non-null.
	 */
	public static final class FetchResult {
		public final CachedAd cachedAd;
		public final FetchFailure fetchFailure;

		public FetchResult(CachedAd cachedAd) {
			this.cachedAd = cachedAd;
			this.fetchFailure = null;
		}

		public FetchResult(FetchFailure fetchFailure) {
			this.cachedAd = null;
			this.fetchFailure = fetchFailure;
		}
	}

	public interface CachedAd {
		AdDisplay show(DisplayOptions options, MediatedAd ad, AdDisplayCallback callback);

		void setListener(Listener listener);

		interface Listener {
		}
	}
}
