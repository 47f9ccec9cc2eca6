/*
 * Loads detail data into the template's currentData, then sends message 1 so its handler can show
 * it.
 */
package com.fennoto.ind.trade;

final class DetailLoadTask
  implements Runnable
{
  private DetailTemplateActivity template;

  DetailLoadTask(DetailTemplateActivity template)
  {
    this.template = template;
  }

  public final void run()
  {
    this.template.currentData = this.template.loadDetail();
    this.template.handler.sendEmptyMessage(1);
  }
}
