// A plain stand-in for the ad network's SDK: the delegate it answers.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public class ChartboostDelegate {
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayRewardedVideo(String location) {
		return true;
	}

	public void didCacheInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDisplayInterstitial(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didCacheRewardedVideo(String location) {
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
	}

	public void didDisplayRewardedVideo(String location) {
	}

	public void didCompleteRewardedVideo(String location, int reward) {
	}

	public void didClickRewardedVideo(String location) {
	}

	public void didCloseRewardedVideo(String location) {
	}

	public void didDismissRewardedVideo(String location) {
	}

	public void didFailToRecordClick(String location, CBError.CBClickError error) {
	}
}
