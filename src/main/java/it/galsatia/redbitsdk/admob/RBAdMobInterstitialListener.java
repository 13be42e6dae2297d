/*
 * Turns the Google Mobile Ads interstitial callbacks for one manager into at most one stats report
 * per shown ad, plus a debug log line for each failed load. onAdOpened sets a flag, and whichever
 * of onAdLeftApplication or onAdClosed arrives first clears it and calls the manager's
 * sendInterstitialInfo.
 */
package it.galsatia.redbitsdk.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import it.galsatia.redbitsdk.RBUtils;

/**
 * Interstitial callbacks log load failures, and report a shown interstitial once: clicked when
 * the user leaves the app through it, else not clicked when it is closed.
 */
public class RBAdMobInterstitialListener extends AdListener {
	
	private RBAdMobManager manager;
	/**
	 * Starts false, so a close or leave callback that arrives before any open sends nothing.
	 */
	private boolean shouldSendInterstitialInfo = false;
	
	public RBAdMobInterstitialListener(RBAdMobManager manager) {
		this.manager = manager;
	}

	/**
	 * The flag is cleared before the manager is called, so leaving the app and then closing the ad
	 * sends result 1 only, never a second report.
	 */
	private void sendInterstitialInfoOnce(boolean clicked) {
		if (shouldSendInterstitialInfo) {
			shouldSendInterstitialInfo = false;
			manager.sendInterstitialInfo(clicked);
		}
	}

	@Override
	public void onAdClosed() {
		sendInterstitialInfoOnce(false);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// An error code outside these four leaves the reason empty, giving
		// "InterstitialAdFailedToLoad ()".
		String errorReason = "";
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorReason = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorReason = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorReason = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorReason = "No fill";
				break;
		}
		String message = String.format("InterstitialAdFailedToLoad (%s)",
				errorReason);
		RBUtils.debugLog(message);	
	}

	@Override
	public void onAdLeftApplication() {
		sendInterstitialInfoOnce(true);
	}

	@Override
	public void onAdOpened() {
		shouldSendInterstitialInfo = true;
	}

	@Override
	public void onAdLoaded() {
		
	}
}
