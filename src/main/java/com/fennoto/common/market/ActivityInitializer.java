/*
 * Constructing one points ResourceUtil at the activity's Resources, the same step
 * BaseActivity.onCreate takes.
 */
package com.fennoto.common.market;

import android.app.Activity;

import com.fennoto.common.market.service.ResourceUtil;

/**
 * Points the shared resource lookups at the screen being shown.
 */
public class ActivityInitializer {

	public ActivityInitializer(Activity activity) {
		ResourceUtil.init(activity.getResources());
	}
}
