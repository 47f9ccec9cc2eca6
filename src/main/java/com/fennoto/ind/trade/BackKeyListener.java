/*
 * Dismisses the trade screen's progress dialog when the back key reaches the dialog this listener
 * is attached to.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener
{
    private BuyOrSaleActivity activity;

    BackKeyListener(BuyOrSaleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.progressDialog.dismiss();
        }

        // Returning false leaves the key event unconsumed, so the dialog still handles it in its
        // usual way.
        return false;
    }
}
