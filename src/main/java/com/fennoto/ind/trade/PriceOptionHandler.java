/*
 * Lets another thread have the price picker rebuilt on this handler's thread; any message does it,
 * and its contents are never read.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Rebuilds the price picker's options from the current quote.
 */
final class PriceOptionHandler extends Handler {
    private BuyOrSaleActivity activity;

    PriceOptionHandler(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        this.activity.updatePriceOptions();
    }
}
