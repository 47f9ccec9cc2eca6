/*
 * Shows an order confirmation dialog for the buy-or-sell screen, filled from the strings given to
 * its constructor. onCreate inflates the layout, fills the text views, and hides the commission
 * section and the fee for a cancel-order title. It also wires both buttons to onClick. Pressing OK
 * calls the activity's submitOrderAsync; in auth mode 0 with no stored trade password it first
 * shows a password prompt, whose OK listener stores the password and submits. The resources field
 * is set only in onCreate, so onClick depends on the dialog having been created.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;

/**
 * <p>Description:下单确定Dialog</p>
 */
public final class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Set in onCreate from the activity; every resource lookup in this class, including those in
     * onClick, reads it.
     */
    private Resources resources;
    
	private TextView accountIdView;
	private TextView stockCodeView;
	private TextView stockNameView;
	private TextView priceView;
	private TextView numView;
	private TextView totalView;
	private TextView feeView;
	
	/**
	 * Package-visible so PasswordOkListener can read the typed text; a new field is created on
	 * each prompt.
	 */
	EditText passwordInput;

	private Button okButton;
	private String accountId;
	private String title;
	private String stockCode;
	private String stockName;
	private String price;
	private String num;
	private String total;
	/**
	 * String resource id used as the OK button's label.
	 */
	private int okTextId;
	
	/**
	 * The screen that owns this dialog; PasswordOkListener reaches submitOrderAsync through this
	 * field.
	 */
	BuyOrSaleActivity activity;

	
	public OrderConfirmDialog(BuyOrSaleActivity activity,
			String title, String accountId, String stockCode, String stockName,
			String price, String num, String total, int okTextId) {
		super(activity);
		this.activity = activity;
		this.accountId = accountId;
		this.title = title;
		this.stockCode = stockCode;
		this.stockName = stockName;
		this.price = price;
		this.num = num;
		this.total = total;
		this.okTextId = okTextId;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == ResourceUtil.getResourceId(resources,
				"ButtonOk", "id")) {

			// The password prompt appears only when authMode is 0 and the stored password is null
			// or empty; every other case submits at once.
			if (TradeGlobals.authMode == 0 &&
					(TradeGlobals.tradePassword==null || "".equals(TradeGlobals.tradePassword))) {
				passwordInput = new EditText(activity);
				passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				AlertDialog passwordDialog = new AlertDialog.Builder(
						activity)
						.setTitle(ResourceUtil.getResourceId(resources,
								"trade_pass_input", "string"))
						.setPositiveButton(ResourceUtil.getResourceId(resources,
								"dialog_ok", "string"),
								new PasswordOkListener(this))
						.setNegativeButton(ResourceUtil.getResourceId(resources,
								"dialog_cancel", "string"),
								new PasswordCancelListener(this))
						.create();
				// The input is wrapped in a FrameLayout so that it fills the prompt's width.
				FrameLayout layout = new FrameLayout(activity);
				layout.addView(passwordInput, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
				passwordDialog.setView(layout);
				
				passwordDialog.show();
				
				Window window = passwordDialog.getWindow();
				WindowManager.LayoutParams windowManagerParams = window.getAttributes();
				// The dim amount is changed on the window after show(); a value of .001 together
				// with FLAG_DIM_BEHIND leaves the screen behind almost undimmed.
				windowManagerParams.dimAmount = .001f;
				passwordDialog.getWindow().setAttributes(windowManagerParams);
				passwordDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {
				activity.submitOrderAsync();
			}
		}else if(v.getId() == ResourceUtil.getResourceId(resources,
				"ButtonCancel", "id")) {
			// cancel() closes the confirmation without submitting anything.
			this.cancel();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        resources = activity.getResources();
        // ResourceUtil is initialised with these resources before any lookup in this dialog.
        ResourceUtil.init(resources);
		this.setTitle(title);
		this.setContentView(ResourceUtil.getResourceId(resources,
				"ind_trade_commision_alertdialog", "layout"));

		LinearLayout layout = (LinearLayout) this
				.findViewById(ResourceUtil.getResourceId(resources,
						"CommisionLinearLayout", "id"));
		// The commission layout is hidden only when the title equals the cancel-order alert title
		// string, and is shown for every other title.
		if (title.equals(resources.getString(ResourceUtil.getResourceId(resources,
				"trade_cancelorder_alert_title", "string")))) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
		
		accountIdView = (TextView) this.findViewById(ResourceUtil.getResourceId(resources,
				"AccountId", "id"));
		stockCodeView = (TextView) this.findViewById(ResourceUtil.getResourceId(resources,
				"StockCode", "id"));
		stockNameView = (TextView) this.findViewById(ResourceUtil.getResourceId(resources,
				"StockName", "id"));
		priceView = (TextView) this.findViewById(ResourceUtil.getResourceId(resources,
				"CommisionPrice", "id"));
		numView = (TextView) this.findViewById(ResourceUtil.getResourceId(resources,
				"CommisionNum", "id"));
		totalView = (TextView) this.findViewById(ResourceUtil.getResourceId(resources,
				"CommisionTotal", "id"));

		accountIdView.setText(accountId);
		stockCodeView.setText(stockCode);
		stockNameView.setText(stockName);
		priceView.setText(price);
		numView.setText(num);
		totalView.setText(total);

		// Thousands separators are removed before the volume is parsed. For example,
		// "1,000" becomes "1000".
		int share = NumberUtil.parseInt(
				num.replaceAll(",", "").trim(), 0, 10);
		// The fee is filled in only for a positive volume and a title other than the cancel-order
		// title, so a zero or unparsable volume never reaches the division.
		if (share > 0
				&& !title.equals(resources.getString(ResourceUtil.getResourceId(
						resources, "trade_cancelorder_alert_title", "string")))) {
			feeView = (TextView) this.findViewById(ResourceUtil.getResourceId(
					resources, "CommisionFee", "id"));
			// The total is stripped of commas and divided by share. For example, total "12,345.6"
			// with num "1,000" gives 12345.6 / 1000 = 12.3456, which is formatted with 3 decimals.
			feeView.setText(resources.getString(ResourceUtil.getResourceId(
							resources, "trade_trade_fee", "string"))
					+ NumberUtil.format(NumberUtil.parseDouble(total.replaceAll(
									",", ""), 0d) / share, 3));
		}

		okButton = (Button) this.findViewById(ResourceUtil.getResourceId(resources,
				"ButtonOk", "id"));
		// The label comes from the caller's okTextId. Both buttons share this dialog as their
		// listener and are told apart by view id in onClick.
		okButton.setText(okTextId);
		okButton.setOnClickListener(this);
		this.findViewById(ResourceUtil.getResourceId(resources,
				"ButtonCancel", "id")).setOnClickListener(this);
	}

}
