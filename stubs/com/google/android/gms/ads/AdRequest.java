// Stand-in for the ad service's AdRequest (play-services-ads is not served here and ad services
// are not rebuilt): only what MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
