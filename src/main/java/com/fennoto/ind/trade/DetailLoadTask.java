package com.fennoto.ind.trade;

/**
 * Loads detail data on a worker thread. If loadDetail throws, message 1 is not sent.
 */
final class DetailLoadTask
  implements Runnable
{
  private AbstractDetailTemplate template;

  DetailLoadTask(AbstractDetailTemplate paramAbstractDetailTemplate)
  {
    this.template = paramAbstractDetailTemplate;
  }

  public final void run()
  {
    this.template.detailData = this.template.loadDetail();
    this.template.handler.sendEmptyMessage(1);
  }
}
