package com.fennoto.ind.trade;

/**
 * Runs on a worker thread. It stores the query result on the activity, then signals the UI handler
 * with message 1.
 */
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
      ((DataTableTemplateActivity)this.handler.activity).response = this.handler.activity.queryData(((DataTableTemplateActivity)this.handler.activity).queryParams);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      ((DataTableTemplateActivity)this.handler.activity).response = null;
    }
    ((DataTableTemplateActivity)this.handler.activity).handler.sendEmptyMessage(1);
  }
}
