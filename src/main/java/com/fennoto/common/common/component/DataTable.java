/*
 * Builds a vertical LinearLayout of text rows that is rebuilt from scratch on every refresh.
 * Setters store the header titles, cell values, column widths and colours. refresh discards all
 * child views and re-creates the header and then one horizontal row per line of values. The data
 * setters (titles, values, loading) redraw at once, while the styling setters only take effect on
 * the next refresh. A row click stores the row's index as selectedRowId, redraws while keeping
 * that selection, and then reports the same index to the ItemClickListener.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A table of text: a header row and one row per line of cell values, in the given column
 * widths. A click on a row selects it and tells the listener its position.
 */
public class DataTable extends LinearLayout implements View.OnClickListener {

	private CharSequence[] headerTitles = new CharSequence[0];
	private CharSequence[][] cellValues;
	private int[] colWidths;
	private int[] baseColIndexes;
	private int[] firstRowColors;
	private int[] secondRowColors;
	private int headerBgResourceId;
	private int headerFgColor = Color.BLACK;
	private int oddRowBgColor = Color.parseColor("#dedfde");
	private int evenRowBgColor = Color.WHITE;
	/**
	 * -1 means no row is selected; every refresh(false) resets it, so new titles, values or a
	 * loading change clear the selection.
	 */
	private int selectedRowId = -1;
	/**
	 * While true, refresh shows "..." under the header instead of the rows; setCellValues always
	 * sets it back to false.
	 */
	private boolean loading;
	private ItemClickListener rowClickListener;

	public DataTable(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public DataTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setHeaderTitles(CharSequence[] titles) {
		headerTitles = titles;
		refresh(false);
	}

	public void setHeaderBgResouceId(int resourceId) {
		headerBgResourceId = resourceId;
	}

	public void setHeaderFgColor(int color) {
		headerFgColor = color;
	}

	public void setUnselectedOddRowBgColor(int color) {
		oddRowBgColor = color;
	}

	public void setUnselectedEvenRowBgColor(int color) {
		evenRowBgColor = color;
	}

	public void setColWidthArray(int[] widths) {
		colWidths = widths;
	}

	/** The columns drawn in the first colour of a row; the rest take the second. */
	public void setBaseColIndexArray(int[] indexes) {
		baseColIndexes = indexes;
	}

	public void setFirstTableRowColorArray(int[] colors) {
		firstRowColors = colors;
	}

	public void setSecondTableRowColorArray(int[] colors) {
		secondRowColors = colors;
	}

	public void setOnRowClickListener(ItemClickListener listener) {
		rowClickListener = listener;
	}

	public void setCellValues(CharSequence[][] values) {
		cellValues = values;
		loading = false;
		refresh(false);
	}

	public void showLoading(boolean show) {
		loading = show;
		refresh(false);
	}

	public int getSelectedRowId() {
		return selectedRowId;
	}

	/**
	 * Draws the table anew; keepSelection keeps the selected row, else none is selected. Called
	 * from a worker thread, it draws on the UI thread.
	 */
	public void refresh(final boolean keepSelection) {
		// Views may only be touched on the main thread, so a call from any other thread re-posts
		// itself with the same flag and returns without drawing.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					refresh(keepSelection);
				}
			});
			return;
		}
		if (!keepSelection) {
			selectedRowId = -1;
		}
		removeAllViews();
		// The header passes headerFgColor as both colours, so base columns make no difference to
		// it.
		LinearLayout header = row(headerTitles, headerFgColor, headerFgColor);
		if (headerBgResourceId != 0) {
			header.setBackgroundResource(headerBgResourceId);
		}
		addView(header);
		if (loading) {
			TextView text = new TextView(getContext());
			text.setText("...");
			addView(text);
			return;
		}
		// With null cellValues only the header is drawn.
		for (int i = 0; cellValues != null && i < cellValues.length; i++) {
			// Text colours are chosen per row index. A row beyond firstRowColors is black, and a
			// missing second colour falls back to the first, so firstRowColors {RED} with
			// secondRowColors null gives row 0 all red and row 1 all black.
			int first = firstRowColors != null && i < firstRowColors.length ? firstRowColors[i] : Color.BLACK;
			int second = secondRowColors != null && i < secondRowColors.length ? secondRowColors[i] : first;
			LinearLayout line = row(cellValues[i], first, second);
			// Index 0 (the first row) takes oddRowBgColor, so rows are counted from one; the
			// selected row is light grey whatever its parity.
			line.setBackgroundColor(i == selectedRowId ? Color.LTGRAY : i % 2 == 0 ? oddRowBgColor : evenRowBgColor);
			// The tag holds the row's index into cellValues; onClick reads it back as an Integer.
			line.setTag(i);
			line.setOnClickListener(this);
			addView(line);
		}
	}

	@Override
	public void onClick(View view) {
		selectedRowId = (Integer) view.getTag();
		// Redrawing before calling the listener means getSelectedRowId already returns the new row
		// inside the callback.
		refresh(true);
		if (rowClickListener != null) {
			rowClickListener.onItemClick(selectedRowId);
		}
	}

	private LinearLayout row(CharSequence[] values, int firstColor, int secondColor) {
		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(HORIZONTAL);
		for (int c = 0; values != null && c < values.length; c++) {
			TextView cell = new TextView(getContext());
			cell.setText(values[c]);
			cell.setTextColor(isBaseColumn(c) ? firstColor : secondColor);
			// A column with no width in colWidths gets 100 pixels.
			int width = colWidths != null && c < colWidths.length ? colWidths[c] : 100;
			cell.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
			line.addView(cell);
		}
		return line;
	}

	/**
	 * Linear scan of baseColIndexes; when it is null no column is a base column, so every cell
	 * takes the second colour.
	 */
	private boolean isBaseColumn(int column) {
		if (baseColIndexes == null) {
			return false;
		}
		for (int index : baseColIndexes) {
			if (index == column) {
				return true;
			}
		}
		return false;
	}
}
