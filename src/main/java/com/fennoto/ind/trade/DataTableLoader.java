package com.fennoto.ind.trade;

/**
 * Runs on a worker thread. It stores the query result on the activity, then signals the UI handler
 * with message 1.
 */
final class DataTableLoader
  implements Runnable
{
  private DataMessageHandler owner;

  DataTableLoader(DataMessageHandler paramDataMessageHandler)
  {
    this.owner = paramDataMessageHandler;
  }

  public final void run()
  {
    try
    {
      ((DataTableTemplateActivity)this.owner.activity).response = this.owner.activity.queryData(((DataTableTemplateActivity)this.owner.activity).queryParams);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      ((DataTableTemplateActivity)this.owner.activity).response = null;
    }
    ((DataTableTemplateActivity)this.owner.activity).handler.sendEmptyMessage(1);
  }
}
