/*
 * A horizontal LinearLayout whose Buttons are built in code. Each button's text resource id is
 * also its tag, and onClick hands that tag to the MenuItemListener, so listeners tell items apart
 * by text id. In tab mode addTab appends an equal-width button and re-marks which tab matches
 * selectedId, swapping its top icon. In title mode the first setTitleText adds the back button and
 * a centred title, and setButtonText appends or replaces a trailing button. Both modes share one
 * child list, so the order of calls sets the order of the children.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.market.service.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of items. As a title bar it holds the back item ("prev_back"), the title and one button;
 * as a tab bar it holds the added TabItems, one of them shown selected. A click tells the
 * listener the item's text id.
 */
public class ToolBar extends LinearLayout implements View.OnClickListener {

	/**
	 * Kept parallel with buttons: index i of both lists is the same tab, and showSelection depends
	 * on that.
	 */
	private final List<TabItem> mTabMembers = new ArrayList<TabItem>();
	private final List<Button> buttons = new ArrayList<Button>();
	private MenuItemListener listener;
	/**
	 * The text id of the selected tab; it starts at 0 until setSelectResourceID is called.
	 */
	private int selectedId;
	private TextView titleView;
	private Button backButton;
	private Button rightButton;
	/**
	 * Remembered so that a back button created later by setTitleText gets the right visibility.
	 */
	private boolean move = true;

	public ToolBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/** A bar made in code; kind 2 is a row of tabs. */
	public ToolBar(Context context, int kind, MenuItemListener listener) {
		this(context);
		this.listener = listener;
	}

	public ToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setmOnTabClickListener(MenuItemListener listener) {
		this.listener = listener;
	}

	public List<TabItem> getmTabMembers() {
		return mTabMembers;
	}

	public void addTab(TabItem item) {
		mTabMembers.add(item);
		Button button = newButton(item.textId);
		// Width 0 with weight 1 makes all tabs share the bar's width equally.
		button.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.add(button);
		addView(button);
		// Re-run so the new tab gets its plain or selected icon at once.
		showSelection();
	}

	/** Shows the item whose text id is id as the selected one. */
	public void setSelectResourceID(int id) {
		selectedId = id;
		showSelection();
	}

	public void setTitle(int textId) {
		setTitleText(getResources().getString(textId));
	}

	public void setTitleText(String title) {
		// Only the first call builds the back button and title view; later calls just change the
		// text.
		if (titleView == null) {
			// The back button's label is found by the resource name "prev_back", and a click on it
			// reports that string's id.
			backButton = newButton(ResourceUtil.getResourceId(getResources(), "prev_back", "string"));
			backButton.setVisibility(move ? VISIBLE : GONE);
			addView(backButton);
			titleView = new TextView(getContext());
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(Color.WHITE);
			// Weight 1 lets the title take the width left between the back button and any right
			// button.
			titleView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			addView(titleView);
		}
		titleView.setText(title);
	}

	/** The title bar's own button, reporting textId. */
	public void setButtonText(int textId) {
		// Removing the old button keeps at most one right button, and the new one is always added
		// last.
		if (rightButton != null) {
			removeView(rightButton);
		}
		rightButton = newButton(textId);
		addView(rightButton);
	}

	/** Whether the title bar offers the way back. */
	public void setMove(boolean move) {
		this.move = move;
		// Before a title exists only the flag is stored; setTitleText applies it later.
		if (backButton != null) {
			backButton.setVisibility(move ? VISIBLE : GONE);
		}
	}

	@Override
	public void onClick(View view) {
		if (listener != null) {
			// Every button made by newButton carries an Integer tag, so this cast holds for them.
			listener.onMenuItemClick((Integer) view.getTag());
		}
	}

	private Button newButton(int textId) {
		Button button = new Button(getContext());
		button.setText(textId);
		button.setTag(textId);
		button.setOnClickListener(this);
		return button;
	}

	private void showSelection() {
		for (int i = 0; i < buttons.size(); i++) {
			TabItem item = mTabMembers.get(i);
			boolean selected = item.textId == selectedId;
			// An icon id of 0 draws no drawable above the text.
			int icon = selected ? item.selectedIconId : item.iconId;
			buttons.get(i).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			buttons.get(i).setSelected(selected);
		}
	}
}
