package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * Ignores the activity it is given; a click runs no code of its own.
 */
final class NeutralClickListener implements DialogInterface.OnClickListener {
    NeutralClickListener(BuyOrSaleActivity activity) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
