/*
 * Bundles the outcomes of showing one ad: five futures, one each for the display result, click,
 * dismiss, close and reward, each completable once, and the ad unit, copied at construction from
 * the given impression data into a replaceable AtomicReference.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.common.concurrent.PendingResult;
import com.heyzap.internal.Constants;

import java.util.concurrent.atomic.AtomicReference;

public class AdDisplay {
	public final PendingResult<DisplayResult> displayResult = PendingResult.create();
	public final PendingResult<Boolean> clickEvent = PendingResult.create();
	public final PendingResult<Boolean> dismissEvent = PendingResult.create();
	public final PendingResult<Boolean> closeEvent = PendingResult.create();
	public final PendingResult<Boolean> rewardEvent = PendingResult.create();
	public final AtomicReference<Constants.AdUnit> adUnit;

	public AdDisplay(MediationAdImpressionData impressionData) {
		adUnit = new AtomicReference<>(impressionData.adUnit);
	}
}
