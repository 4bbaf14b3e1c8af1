// A plain stand-in for the ad network's SDK: the errors it reports.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		INTERNAL,
		INTERNET_UNAVAILABLE,
		NETWORK_FAILURE,
		NO_AD_FOUND,
		TOO_MANY_CONNECTIONS,
		SESSION_NOT_STARTED,
		WRONG_ORIENTATION,
		FIRST_SESSION_INTERSTITIALS_DISABLED,
		NO_HOST_ACTIVITY,
		IMPRESSION_ALREADY_VISIBLE,
		USER_CANCELLATION,
		OTHER
	}

	public enum CBClickError {
		INTERNAL
	}
}
