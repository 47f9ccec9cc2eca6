/*
 * Dispatches trade screen messages by their what code. Code 0 loads the order table on a new
 * thread, 1 closes the loading dialog if one exists, and 2 shows a trade message.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    BuyOrSaleActivity activity;

    MessageHandler(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The loader is handed this handler and runs off the handler's own thread.
                new Thread(new OrderTableLoader(this)).start();
                return;
            case 1:
                if (this.activity.loadingDialog != null) {
                    this.activity.loadingDialog.dismiss();
                    return;
                }
                return;
            case 2:
                // For code 2 the message object must be a String, or the cast throws.
                TradeTextResolver.showTradeMessage(this.activity, (String) msg.obj);
                return;
            default:
                return;
        }
    }
}
