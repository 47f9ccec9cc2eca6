/*
 * Menu listener on the buy-or-sell screen that picks the next trade type (buy, sell or change)
 * from the clicked string resource id. It then clears the form and quote views, releases the
 * current stock's item channel and calls onResume, so the screen redraws in the chosen mode.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

final class TradeAlertListener implements MenuItemListener {
     private BuyOrSaleActivity activity;
     TradeAlertListener(BuyOrSaleActivity activity) {

         this.activity = activity;
     }
    @Override
    public final void onMenuItemClick(int menuIndex) {
        // An id that matches none of the three strings leaves pendingTradeType unchanged, but the
        // form is still reset below.
        if (menuIndex == ResourceUtil.getResourceId(activity.resources,
                "trade_buy_alert_ok", "string")) {
            activity.pendingTradeType = activity.buyCode;
        } else if (menuIndex == ResourceUtil.getResourceId(activity.resources,
                "trade_sale_alert_ok", "string")) {
            activity.pendingTradeType = activity.sellCode;
        } else if(menuIndex == ResourceUtil.getResourceId(activity.resources,
                "trade_bottom_change", "string")) {
            activity.pendingTradeType = activity.updateDataCode;

        }
        activity.codeEditText.setText("");
        activity.volumeEditText.setText("");
        activity.priceEditText.setText("");
        activity.stockNameView.setText("- -");

        activity.maxVolumeView.setText("- -");
        activity.totalAmountView.setText("- -");
        activity.priceButton.setText(">");
        activity.resetQuoteViews();
        // The channel request reads stockInfo.code, so it runs before stockInfo is set to null.
        if (activity.stockInfo != null) {
            activity.dataService.requestItemChannel(
                    activity.stockInfo.code,
                    0,3);
            activity.stockInfo = null;
        }
        activity.stockQuote = null;
        activity.priceInfo = null;
        activity.onResume();
    }
}
