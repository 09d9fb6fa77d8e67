// Stand-in for the ad service's banner view (the ad SDK is not served and is not rebuilt): an empty
// view that layouts can hold; loadAd never loads an ad, so it takes no room on screen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setVisibility(GONE);
	}
}
