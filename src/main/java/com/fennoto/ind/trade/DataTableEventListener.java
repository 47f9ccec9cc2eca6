package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ScrollListener;

/**
 * Sends scroll events to static methods on the activity. The offsets are not passed on.
 */
final class DataTableEventListener
  implements ScrollListener
{
  private DataTableTemplateActivity activity;

  DataTableEventListener(DataTableTemplateActivity paramDataTableTemplateActivity)
  {
    this.activity = paramDataTableTemplateActivity;
  }

  public final void onScrollStopped()
  {
    DataTableTemplateActivity.handleScrollStopped();
  }

  public final void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    DataTableTemplateActivity.handleScrollChanged();
  }
}
