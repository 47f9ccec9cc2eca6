/*
 * Closes both the clicked dialog and the activity's progress dialog, reaching the activity through
 * the trade result handler.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private TradeResultHandler handler;

    DismissClickListener(TradeResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.activity.progressDialog.dismiss();
    }
}
