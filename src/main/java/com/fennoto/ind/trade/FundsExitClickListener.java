/*
 * Confirms exit from the funds screen. It starts a background logout, sets the trade login state
 * to -1, clears the order record and returns to MainActivity.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;

final class FundsExitClickListener
  implements DialogInterface.OnClickListener
{
  private FundsActivity activity;

  FundsExitClickListener(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // The logout thread is not joined, so MainActivity may start while logout is still running.
    new Thread(new LogoutRunnable(this)).start();
    ResourceUtil.tradeLoginState = -1;
    TradeGlobals.orderRecord = null;
    Intent intent = new Intent();
    intent.setClass(this.activity, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    this.activity.startActivity(intent);
  }
}
