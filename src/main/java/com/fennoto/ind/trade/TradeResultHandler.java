/*
 * Shows the outcome of an order request from the orderResult set on the activity. Every path
 * closes the progress dialog and the confirm dialog. It then shows a connection error, a success
 * dialog, or the returned message through TradeTextResolver. On success the stock's name is cached
 * by code in TradeGlobals. An amended order also resets the form and the quote subscription before
 * calling onResume.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;

final class TradeResultHandler extends Handler {
    BuyOrSaleActivity activity;

    TradeResultHandler(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.progressDialog.dismiss();
        // A null result is shown as a short connection error toast, centred on screen.
        if (this.activity.orderResult == null) {
            this.activity.cancelConfirmDialog();
            Toast toast = Toast.makeText(this.activity, ResourceUtil.getResource(this.activity.resources, "conn_error", "string"), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if ("1".equals(this.activity.orderResult)) {
            this.activity.cancelConfirmDialog();
            TradeGlobals.stockNames.put(this.activity.stockInfo.code, this.activity.stockInfo.name);
            if (this.activity.updateCode.equals(this.activity.tradeType)) {
                // pendingTradeType is set to updateDataCode before onResume is called directly
                // further down.
                this.activity.pendingTradeType = this.activity.updateDataCode;
                this.activity.codeEditText.setText("");
                this.activity.priceEditText.setText("");
                this.activity.volumeEditText.setText("");
                this.activity.stockNameView.setText("--");
                this.activity.maxVolumeView.setText("--");
                this.activity.totalAmountView.setText("--");
                this.activity.priceButton.setText(">");
                this.activity.resetQuoteViews();
                // The channel request uses stockInfo.code, so it must come before stockInfo is
                // cleared.
                if (this.activity.stockInfo != null) {
                    this.activity.dataService.requestItemChannel(this.activity.stockInfo.code, 0, 3);
                    this.activity.stockInfo = null;
                }
                this.activity.stockQuote = null;
                this.activity.priceInfo = null;
                this.activity.onResume();
                new AlertDialog.Builder(this.activity)
                        .setTitle(ResourceUtil.getResource(this.activity.resources, "trade_handle_success", "string"))
                        .setPositiveButton(ResourceUtil.getResource(this.activity.resources, "button_ok", "string"), null)
                        .create().show();
                return;
            }
            // For a new order, the user can open the order list or stay on this screen to place
            // another.
            new AlertDialog.Builder(this.activity).setTitle(ResourceUtil.getResource(this.activity.resources, "trade_handle_success", "string")).setPositiveButton(ResourceUtil.getResource(this.activity.resources, "trade_download_success_look", "string"), new OpenOrderListListener(this)).setNegativeButton(ResourceUtil.getResource(this.activity.resources, "trade_download_success_continue", "string"), new DismissClickListener(this)).create().show();
        } else {
            this.activity.cancelConfirmDialog();
            // Any other result string is passed to TradeTextResolver with false as its third
            // argument.
            TradeTextResolver.showTradeMessage(this.activity, this.activity.orderResult, false);
        }
    }
}
