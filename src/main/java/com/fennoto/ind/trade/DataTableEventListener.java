/*
 * Forwards the data table's scroll events to static handlers on DataTableTemplateActivity; the
 * scroll offsets and the stored activity are not passed on.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ScrollListener;

final class DataTableEventListener
  implements ScrollListener
{
  private DataTableTemplateActivity activity;

  DataTableEventListener(DataTableTemplateActivity activity)
  {
    this.activity = activity;
  }

  public final void onScrollStopped()
  {
    DataTableTemplateActivity.handleScrollStopped();
  }

  public final void onScrollChanged(int left, int top, int oldLeft, int oldTop)
  {
    DataTableTemplateActivity.handleScrollChanged();
  }
}
