/*
 * Dialog button handler with an empty click method; it keeps no reference to the activity passed
 * in.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener
{
    EmptyClickListener(BuyOrSaleActivity activity)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
