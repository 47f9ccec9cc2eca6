package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * Sends menu ids to the activity's custom, previous-page and next-page actions.
 */
final class DataTableMenuListener
  implements MenuItemListener
{
  private DataTableTemplateActivity activity;

  DataTableMenuListener(DataTableTemplateActivity paramDataTableTemplateActivity)
  {
    this.activity = paramDataTableTemplateActivity;
  }

  public final void onMenuItemClick(int paramInt)
  {
    // The custom id is checked first, so it wins if it matches a prev or next id.
    if (paramInt == this.activity.getInquiryTextId())
    {
      this.activity.openInquiry();
      return;
    }
    if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "menu_prev", "string"))
    {
      this.activity.previousPage();
      return;
    }
    if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "menu_next", "string"))
    {
      this.activity.nextPage();
      // Ids that match nothing are ignored.
      return;
    }
  }
}
