/*
 * Sends the user to the login screen from a dialog raised by QuoteHandler, starting LoginActivity
 * from the handler's activity.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginRedirectListener implements DialogInterface.OnClickListener
{
    private QuoteHandler handler;

    LoginRedirectListener(QuoteHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent();
        intent.setClass(this.handler.activity, LoginActivity.class);
        // A running LoginActivity is brought forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.handler.activity.startActivity(intent);
        // Finishing the trade screen takes it off the back stack, so leaving login does not return
        // to it.
        this.handler.activity.finish();
    }
}
