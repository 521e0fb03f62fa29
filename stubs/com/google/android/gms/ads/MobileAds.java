// Stand-in for the Google Mobile Ads SDK, which no registry here serves: ads are not rebuilt.
// It holds only the members that MainActivity calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	// Nothing to set up: the stand-in reaches no ad network.
	public static void initialize(Context context, String applicationId) {
	}
}
