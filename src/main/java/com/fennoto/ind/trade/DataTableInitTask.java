/*
 * Background step that resets the activity's query state, gets trade service instance 0, builds
 * query parameters from it, and then signals message 2.
 */
package com.fennoto.ind.trade;

import com.fennoto.ind.trade.service.TradeService;

final class DataTableInitTask
  implements Runnable
{
  private DataTableTemplateActivity activity;

  DataTableInitTask(DataTableTemplateActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    try
    {
      // Clearing both fields first means a failed prepareQuery leaves them null, not stale, when
      // message 2 is handled.
      this.activity.queryParams = null;
      this.activity.response = null;
      this.activity.tradeService = TradeService.getInstance(0);
      this.activity.queryParams = this.activity.prepareQuery(this.activity.tradeService);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      // Sent from finally, so the handler is told even when prepareQuery throws.
      this.activity.handler.sendEmptyMessage(2);
    }
  }
}
