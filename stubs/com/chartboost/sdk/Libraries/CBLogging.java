// A plain stand-in for the ad network's SDK: its logging levels.
package com.chartboost.sdk.Libraries;

public final class CBLogging {
	public enum Level {
		NONE,
		ALL
	}
}
