/*
 * Reacts to push messages by action name. Both the funds push and the holding-stock push make
 * FundsActivity reset and reload; any other action is ignored.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

final class FundsPushHandler extends Handler
{
  private FundsActivity activity;

  FundsPushHandler(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // msg.obj must be non-null, since toString is called on it.
    String action = msg.obj.toString();
    if ("push_funds".equals(action))
    {
      this.activity.resetAndReload();
      return;
    }
    if ("push_holding_stock".equals(action))
    {
      this.activity.resetAndReload();
      return;
    }
  }
}
