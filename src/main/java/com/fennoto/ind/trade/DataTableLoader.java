/*
 * Worker step that runs the activity's queryData with its prepared params, stores the result or
 * null on any exception, and then sends message 1 to the activity's handler.
 */
package com.fennoto.ind.trade;

final class DataTableLoader
  implements Runnable
{
  private DataMessageHandler handler;

  DataTableLoader(DataMessageHandler handler)
  {
    this.handler = handler;
  }

  public final void run()
  {
    try
    {
      this.handler.activity.response = this.handler.activity.queryData(this.handler.activity.queryParams);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.handler.activity.response = null;
    }
    this.handler.activity.handler.sendEmptyMessage(1);
  }
}
