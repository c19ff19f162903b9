package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the AdMob banner view (the ad service is not part of this build): a plain dark bar
 * of the banner's height, so the layout shows where the banner sits. It fetches nothing, and
 * leaves its layout when destroyed.
 */
public class AdView extends View {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		setBackgroundColor(0xFF202020);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (size.getHeight() * activity.getResources().getDisplayMetrics().density)));
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
