/*
 * Confirm listener for the trade password prompt. It stores the typed text in
 * TradeGlobals.tradePassword, then submits the order through the confirmation dialog's activity.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

import com.fennoto.ind.trade.service.TradeGlobals;

final class PasswordOkListener implements DialogInterface.OnClickListener {
    private OrderConfirmDialog dialog;

    PasswordOkListener(OrderConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        TradeGlobals.tradePassword = this.dialog.passwordInput.getText().toString();
        this.dialog.activity.submitOrderAsync();
    }

}
