// Stand-in for Google Mobile Ads' AdSize (an ad service, not served here): a banner as wide as
// its parent and of a fixed height in dp.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}
}
