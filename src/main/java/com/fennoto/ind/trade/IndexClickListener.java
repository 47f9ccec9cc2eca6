/*
 * Calls the activity's checkPriceLimitsUp20 with the index fixed at construction, whichever button
 * was pressed, since which is ignored.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class IndexClickListener implements DialogInterface.OnClickListener
{
    private BuyOrSaleActivity activity;
    private final int index;

    IndexClickListener(BuyOrSaleActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        this.activity.checkPriceLimitsUp20(this.index);
    }
}
