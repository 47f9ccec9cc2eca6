/*
 * Dialog button handler whose click does nothing; the activity given to it is not kept.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    CancelClickListener(BuyOrSaleActivity activity)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
