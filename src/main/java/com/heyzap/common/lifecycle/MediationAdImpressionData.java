/*
 * Carries the ad unit that AdDisplay copies into its own reference.
 */
package com.heyzap.common.lifecycle;

import com.heyzap.internal.Constants;

public class MediationAdImpressionData {
	public final Constants.AdUnit adUnit;

	public MediationAdImpressionData(Constants.AdUnit adUnit) {
		this.adUnit = adUnit;
	}
}
