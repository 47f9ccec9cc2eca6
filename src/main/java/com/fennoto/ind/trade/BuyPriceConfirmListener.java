/*
 * Dialog button callback that passes the order index on to the activity's next check,
 * checkPriceLimitsUp10, when the user confirms.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * Goes on with a buy whose price is off the tick: the range check comes next.
 */
final class BuyPriceConfirmListener implements DialogInterface.OnClickListener {
    private BuyOrSaleActivity activity;
    /**
     * Which order entry the checks apply to; passed on unchanged.
     */
    private final int index;

    BuyPriceConfirmListener(BuyOrSaleActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.checkPriceLimitsUp10(this.index);
    }
}
