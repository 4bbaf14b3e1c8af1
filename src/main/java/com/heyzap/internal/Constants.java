/*
 * Shared enums for ad units, creative types and fetch failure categories, used by adapters and
 * their results.
 */
package com.heyzap.internal;

public class Constants {
	public enum AdUnit {
		INTERSTITIAL,
		INCENTIVIZED,
		UNKNOWN
	}

	public enum CreativeType {
		STATIC,
		INCENTIVIZED,
		BANNER
	}

	public enum FetchFailureReason {
		NETWORK_ERROR,
		NO_FILL,
		REMOTE_ERROR,
		CONFIGURATION_ERROR,
		INTERNAL,
		UNKNOWN
	}
}
