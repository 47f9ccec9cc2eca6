/*
 * Shared base of the one-record screens. onResume reads the list and index from the intent extras,
 * builds a title and a value view for each column and calls initView, which starts loading.
 * loadDetail reads the record at currentIndex and gives null when there is none. Previous and next
 * move currentIndex within the list and load again with the loading view shown.
 */
package com.fennoto.ind.trade;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.ListResult;

/**
 * Base of the one-record screens: the record at "index" of the list "model" handed in, shown as
 * one row per column title, with previous and next.
 */
public abstract class DetailTemplateActivity extends TradeBaseActivity implements MenuItemListener {

	ListResult response;
	int currentIndex;
	Object currentData;
	/**
	 * One value view per column title, in title order.
	 */
	TextView[] valueViews;
	LoadingDialog loadingView;
	Handler handler = new DetailTemplateHandler(this);

	protected abstract CharSequence[] getColumnTitles();

	protected abstract String getTitleText();

	protected abstract int getBackTextId();

	protected abstract void initBottomToolBar(ToolBar bottomToolbar);

	protected abstract void bindData(TextView[] textViews, Object data);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getResourceId(resources, "ind_trade_detail", "layout"));
		loadingView = new LoadingDialog(this, resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras();
		// Extras are read on every resume, so the screen starts again from the intent's index; a
		// missing index reads as 0 and a missing model as null.
		response = (ListResult) extras.getSerializable("model");
		currentIndex = extras.getInt("index");
		ToolBar topToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(resources, "topToolBar", "id"));
		topToolBar.setTitleText(getTitleText());
		topToolBar.setButtonText(getBackTextId());
		topToolBar.setmOnTabClickListener(this);
		ToolBar bottomToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(resources, "bottomToolBar", "id"));
		// The bottom bar keeps its tabs across resumes, so it is filled only the first time.
		if (bottomToolBar.getmTabMembers().size() == 0) {
			initBottomToolBar(bottomToolBar);
		}
		LinearLayout rows = (LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "detail_rows", "id"));
		// Rows are rebuilt on every resume, which keeps them in step with getColumnTitles.
		rows.removeAllViews();
		CharSequence[] titles = getColumnTitles();
		// Null titles give no rows and an empty value array.
		valueViews = new TextView[titles == null ? 0 : titles.length];
		for (int i = 0; i < valueViews.length; i++) {
			LinearLayout row = new LinearLayout(this);
			TextView title = new TextView(this);
			title.setText(titles[i]);
			// Width 0 with weight 1 on both views splits each row into two equal halves.
			title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			valueViews[i] = new TextView(this);
			valueViews[i].setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			row.addView(title);
			row.addView(valueViews[i]);
			rows.addView(row);
		}
		initView();
	}

	/** The top bar's button goes back. */
	@Override
	public void onMenuItemClick(int id) {
		// The prev_back string's id also goes back.
		if (id == getBackTextId() || id == ResourceUtil.getResourceId(resources, "prev_back", "string")) {
			onBackPressedAction();
		}
	}

	protected void initView() {
		loadData(false);
	}

	protected void onBackPressedAction() {
		goBack(false);
	}

	/** Fetches the current record on a worker thread; DetailTemplateHandler shows it. */
	protected final void loadData(boolean showLoading) {
		if (showLoading) {
			loadingView.show();
		}
		// The first load, from initView, skips the loading view; reload shows it.
		new Thread(new DetailLoadTask(this)).start();
	}

	protected void reload() {
		loadData(true);
	}

	final Object loadDetail() {
		// Gives null for a missing list or an index outside it, such as index 5 of a 5-item list.
		if (response == null || currentIndex < 0 || currentIndex >= response.getItems().size()) {
			return null;
		}
		return response.getItems().get(currentIndex);
	}

	final void showPrevious() {
		// Previous does nothing at the first record, and next does nothing at the last.
		if (currentIndex > 0) {
			currentIndex--;
			reload();
		}
	}

	final void showNext() {
		if (response != null && currentIndex < response.getItems().size() - 1) {
			currentIndex++;
			reload();
		}
	}
}
