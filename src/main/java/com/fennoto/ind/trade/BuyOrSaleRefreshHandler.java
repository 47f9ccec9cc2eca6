/*
 * Resets the buy-or-sell order screen when any message arrives while the screen is in update mode.
 * It switches the pending trade type to the update-data code, blanks the form and quote views, and
 * releases the current stock's item channel. It then re-runs onResume.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Description:刷新回调</p>
 */
final class BuyOrSaleRefreshHandler extends Handler {
	private BuyOrSaleActivity activity;
	BuyOrSaleRefreshHandler(BuyOrSaleActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message mes) {
		super.handleMessage(mes);
		// The message content is never read, and in any other trade type the message has no
		// effect.
		if (activity.updateCode.equals(activity.tradeType
				)) {
			activity.pendingTradeType = 
					activity.updateDataCode;
			activity.codeEditText.setText("");
			activity.volumeEditText.setText("");
			activity.priceEditText.setText("");
			activity.stockNameView.setText("- -");
			activity.maxVolumeView.setText("- -");
			activity.totalAmountView.setText("- -");
			activity.priceButton.setText(">");
			activity.resetQuoteViews();

			if (activity.stockInfo!=null) {
				// The channel request reads stockInfo.code, so it has to run before stockInfo is
				// set to null.
				activity.dataService. requestItemChannel(
						activity.stockInfo.code,
						0,3);
				activity.stockInfo = null;
			}
			activity.stockQuote = null;
			activity.priceInfo = null;
			activity.onResume();
		}
	}
}
