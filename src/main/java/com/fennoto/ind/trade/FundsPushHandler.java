package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Reloads the funds screen when a funds or holdings push arrives. Other messages are ignored.
 */
final class FundsPushHandler extends Handler
{
  private FundsActivity activity;

  FundsPushHandler(FundsActivity paramFundsActivity)
  {
    this.activity = paramFundsActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // msg.obj must be non-null, or toString throws.
    String str = paramMessage.obj.toString();
    if ("push_funds".equals(str))
    {
      this.activity.resetAndReload();
      return;
    }
    if ("push_holding_stock".equals(str))
    {
      this.activity.resetAndReload();
      return;
    }
  }
}
