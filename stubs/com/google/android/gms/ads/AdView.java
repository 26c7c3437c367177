// Stand-in for the ad service's AdView banner (play-services-ads is not served here and ad
// services are not rebuilt): it inflates from a layout and, once a request is loaded, shows a
// plain placeholder word instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		setGravity(Gravity.CENTER);
		setText("AD");
	}
}
