/*
 * Row clicks in the data table call the activity's handleItemClick; the clicked position is not
 * passed on.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ItemClickListener;

final class DataTableRefreshListener
  implements ItemClickListener
{
  private DataTableTemplateActivity activity;

  DataTableRefreshListener(DataTableTemplateActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(int position)
  {
    this.activity.handleItemClick();
  }
}
