// Stand-in for the Google Mobile Ads SDK, which no registry here serves: ads are not rebuilt.
// It holds only the members that MainActivity calls.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
