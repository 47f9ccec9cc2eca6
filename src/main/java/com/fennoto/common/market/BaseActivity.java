/*
 * Activity base class holding static state shared by all screens: a list used as a stack of
 * registered activities, and the activity last resumed or registered. onCreate caches context and
 * resources and points ResourceUtil at them, so subclasses can use ResourceUtil after calling
 * super.onCreate. Activities join the stack only through registerActivity; onDestroy removes them
 * and clears currentActivity if it was this one.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.fennoto.common.market.service.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: keeps the stack of open screens and the one in front, and the ways back.
 */
public class BaseActivity extends Activity {

	/**
	 * Static, so entries stay referenced until onDestroy removes them.
	 */
	private static final List<Activity> activityStack = new ArrayList<Activity>();
	private static Activity currentActivity;

	public Context context;
	public Resources resources;
	/**
	 * Changed only by beginRequest and endRequest, so every begin needs a matching end to return
	 * the count to zero.
	 */
	protected int pendingRequests;
	private View baseView;

	public static List getActivityStack() {
		return activityStack;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		ResourceUtil.init(resources);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		activityStack.remove(this);
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}

	/** Puts activity on top of the stack of open screens, as the current one. */
	public void registerActivity(Activity activity) {
		// Removing first keeps each activity in the list once and moves a repeat to the top.
		activityStack.remove(activity);
		activityStack.add(activity);
		currentActivity = activity;
	}

	/** Closes this screen; with isGoHome, every open screen, back to the market home. */
	public void goBack(boolean isGoHome) {
		if (isGoHome) {
			// Iterates over a copy so that changes to the list cannot break the loop; this
			// activity is skipped here and finished at the end.
			for (Activity activity : new ArrayList<Activity>(activityStack)) {
				if (activity != this) {
					activity.finish();
				}
			}
			activityStack.clear();
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity in the task forward and closes the screens
			// above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/** A lost connection, or the user leaving, closes the screen. */
	public void onConnectionChanged(boolean connected) {
		if (!connected) {
			goBack(false);
		}
	}

	/** Finds the market's own strip ("base_view") in activity's layout. */
	public void initBase(Activity activity) {
		baseView = activity.findViewById(ResourceUtil.getResourceId(activity.getResources(), "base_view", "id"));
	}

	public View getBaseView() {
		return baseView;
	}

	public void beginRequest() {
		pendingRequests++;
	}

	public void endRequest() {
		pendingRequests--;
	}
}
