// Stand-in for the Google Mobile Ads SDK, which no registry here serves: ads are not rebuilt.
// It holds only the members that MainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad: loading makes it ready at once; showing it closes it at once, as if the viewer closed it. */
public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * The SDK loads asynchronously and calls onAdLoaded later; here it is called before loadAd
	 * returns.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
