/*
 * After a successful order, closes the result dialog and the progress dialog, then opens the order
 * list screen with a "type" extra of 1.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class OpenOrderListListener implements DialogInterface.OnClickListener {
    private TradeResultHandler handler;

    OpenOrderListListener(TradeResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The progress dialog belongs to the trade activity, so it is reached through the
        // handler's activity field.
        dialog.dismiss();
        this.handler.activity.progressDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(this.handler.activity, OrderList.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        // A running OrderList is brought forward instead of a new one being started.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.handler.activity.startActivity(intent);
    }
}
