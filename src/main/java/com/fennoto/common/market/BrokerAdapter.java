/*
 * ArrayAdapter for a Spinner that renders each Item with the platform's simple_spinner_item
 * TextView. The text comes from Item.toString. decorate then puts the item's logo on the left and
 * colours the text blue at selectedPosition and black elsewhere. The closed view and the drop-down
 * rows both go through decorate, so they look alike.
 */
package com.fennoto.common.market;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The broker spinner's items: each broker's name beside its logo, the chosen one marked.
 */
public class BrokerAdapter extends ArrayAdapter<BrokerAdapter.Item> {

	/**
	 * Starts at 0, so the first item is shown as chosen until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public static class Item {
		final CharSequence name;
		final int logo;

		Item(CharSequence name, int logo) {
			this.name = name;
			this.logo = logo;
		}

		/**
		 * ArrayAdapter shows this string as the item's text.
		 */
		@Override
		public String toString() {
			return name.toString();
		}
	}

	public BrokerAdapter(Context context, List<Item> items) {
		super(context, android.R.layout.simple_spinner_item, items);
	}

	/** One item per broker name, with the logo of the same position. */
	public static List<Item> buildItems(CharSequence[] names, int[] logos) {
		List<Item> items = new ArrayList<Item>();
		// logos must be at least as long as names, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < names.length; i++) {
			items.add(new Item(names[i], logos[i]));
		}
		return items;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Redraws the visible views so the colour moves to the new position.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return decorate(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return decorate(super.getDropDownView(position, convertView, parent), position);
	}

	private View decorate(View view, int position) {
		// The cast holds because simple_spinner_item is a single TextView.
		TextView text = (TextView) view;
		text.setCompoundDrawablesWithIntrinsicBounds(getItem(position).logo, 0, 0, 0);
		text.setTextColor(position == selectedPosition ? Color.BLUE : Color.BLACK);
		return view;
	}
}
