/*
 * Settings screen of the trading module that leads to the password change screens. onCreate builds
 * the layout, fills the bottom toolbar when it has no tabs yet, and sets the top bar's title and
 * inquiry button. onResume shows or hides the trade password row according to the auth mode, and
 * attaches click listeners to both password rows. onClick opens PassActivity with type 1 for the
 * trade password row and type 0 for the login password row.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.ActivityInitializer;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;

/**
 * <p>Description:系统设定activity</p>
 */
public class SystemActivity extends TradeBaseActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate; onClick and onResume read it for every resource lookup.
	 */
	Resources resources;

	@Override
	public void onClick(View v) {

		// One intent serves both rows; only its target class and the type extra are set per row.
		Intent intent = new Intent();
		if (v.getId() == ResourceUtil.getResourceId(resources,
				"Password", "id")) {
			intent.setClass(this, PassActivity.class);
			Bundle bundle = new Bundle(); // 存放需要传递的数据包
			bundle.putInt("type", 1); // 创建类型为PASSWORD的模板
			intent.putExtras(bundle);
		} else if (v.getId() == ResourceUtil.getResourceId(resources,
				"LoginPassword", "id")) {
			intent.setClass(this, PassActivity.class);
			Bundle bundle = new Bundle(); // 存放需要传递的数据包
			bundle.putInt("type", 0); // 创建类型为LoginPASSWORD的模板
			intent.putExtras(bundle);
		}

		// An existing PassActivity is reused instead of being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature is requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		resources = getResources();
		ResourceUtil.init(resources);

		setContentView(ResourceUtil.getResourceId(resources,
				"ind_trade_system", "layout"));


		ToolBar bottomToolBar = (ToolBar) this.findViewById(ResourceUtil.getResourceId(
				resources, "bottomToolBar", "id"));
		// Tabs are added only when the toolbar has none yet.
		if (bottomToolBar.getmTabMembers().size() == 0) {
			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
					"bottom_menu_position", "string"), ResourceUtil.getResourceId(
					resources, "menu_chicang1", "drawable"),
					ResourceUtil.getResourceId(resources, "menu_chicang2",
							"drawable")));
			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
					"bottom_menu_order", "string"), ResourceUtil.getResourceId(
					resources, "menu_xiadan1", "drawable"),
					ResourceUtil.getResourceId(resources, "menu_xiadan2",
							"drawable")));
			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
					"bottom_menu_query", "string"), ResourceUtil.getResourceId(
					resources, "menu_chaxun1", "drawable"),
					ResourceUtil.getResourceId(resources, "menu_chaxun2",
							"drawable")));
			// The settings tab uses menu_shezhi2 for both of its states.
			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
					"bottom_menu_setting", "string"), ResourceUtil
					.getResourceId(resources, "menu_shezhi2", "drawable"),
					ResourceUtil.getResourceId(resources, "menu_shezhi2",
							"drawable")));

			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
					"bottom_menu_refresh", "string"), ResourceUtil
					.getResourceId(resources, "menu_shuanxin1", "drawable"),
					ResourceUtil.getResourceId(resources, "menu_shuanxin2",
							"drawable")));
			bottomToolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
					"bottom_menu_back", "string"), ResourceUtil.getResourceId(
					resources, "menu_fanhui1", "drawable"),
					ResourceUtil.getResourceId(resources, "menu_fanhui2",
							"drawable")));

			// Six tabs are added in order: position, order, query, setting, refresh and back.
			// BottomTabListener handles their clicks.
			bottomToolBar.setmOnTabClickListener(new BottomTabListener(this));
		}
		ToolBar topToolBar = (ToolBar) this.findViewById(ResourceUtil.getResourceId(
				resources, "topToolBar", "id"));

		StringBuilder builder = new StringBuilder(resources
				.getString(ResourceUtil.getResourceId(resources, "trade_system",
						"string")));
		// The title is the system string followed by the account number in brackets.
		builder.append("[").append(TradeGlobals.accountNo).append("]");

		topToolBar.setTitleText(builder.toString());
		topToolBar.setButtonText(ResourceUtil.getResourceId(resources,
				"inquiry_text", "string"));
		// The top bar's button is labelled with inquiry_text, and InquiryClickListener opens the
		// inquiry screen from it.
		topToolBar.setmOnTabClickListener(new InquiryClickListener(this));
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// In auth mode 0 the trade password row and its divider line are visible; in every other
		// mode both are gone.
		if (TradeGlobals.authMode == 0) {
			this.findViewById(ResourceUtil.getResourceId(resources,
					"Password", "id")).setVisibility(View.VISIBLE);
			this.findViewById(ResourceUtil.getResourceId(resources,
					"PasswordLine", "id")).setVisibility(View.VISIBLE);
		}else{
			this.findViewById(ResourceUtil.getResourceId(resources,
					"Password", "id")).setVisibility(View.GONE);
			this.findViewById(ResourceUtil.getResourceId(resources,
					"PasswordLine", "id")).setVisibility(View.GONE);
		}
		// Listeners are attached on every resume, and the Password row gets one even while it is
		// hidden.
		this.findViewById(
				ResourceUtil.getResourceId(resources, "Password",
						"id")).setOnClickListener(this);
		this.findViewById(
				ResourceUtil.getResourceId(resources, "LoginPassword",
						"id")).setOnClickListener(this);

		// On every resume an ActivityInitializer is constructed with this activity, and the
		// activity registers itself through the base class.
		new ActivityInitializer(this);
		super.registerActivity(this);
	}

}
