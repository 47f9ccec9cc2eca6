/*
 * Launcher screen whose layout and views are looked up by name through ResourceUtil. Its one wired
 * control, "tradeButton", starts the LoginActivity of the trade package, not the one in this
 * package.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fennoto.common.market.service.ResourceUtil;

/**
 * The market home: the launcher, and the screen every exit returns to. Its trade button opens
 * the trade login.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(resources, "main", "layout"));
		findViewById(ResourceUtil.getResourceId(resources, "tradeButton", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		startActivity(new Intent(this, com.fennoto.ind.trade.LoginActivity.class));
	}
}
