/*
 * Global settings that adapters read: the framework name and version, a fixed SDK version string,
 * and a verbose logging flag for third party SDKs.
 */
package com.heyzap.sdk.ads;

public class HeyzapAds {
	public static String framework;
	public static String frameworkVersion;
	private static boolean thirdPartyVerboseLogging;

	public static String getVersion() {
		return "1.0";
	}

	public static boolean isThirdPartyVerboseLogging() {
		return thirdPartyVerboseLogging;
	}

	public static void setThirdPartyVerboseLogging(boolean enabled) {
		thirdPartyVerboseLogging = enabled;
	}
}
