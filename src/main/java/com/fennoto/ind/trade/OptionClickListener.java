/*
 * Submits the order through the activity's submitOrder, passing the index fixed at construction
 * rather than the button pressed.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class OptionClickListener implements DialogInterface.OnClickListener {
    private BuyOrSaleActivity activity;
    private final int index;

    OptionClickListener(BuyOrSaleActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.submitOrder(this.index);
    }
}
