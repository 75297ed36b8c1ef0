// Stand-in for the ad service's listener, which is not rebuilt here. Since no ad ever loads, the
// stand-in never calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
