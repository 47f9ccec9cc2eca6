/*
 * Dispatches the data-table screen's menu. The inquiry item, whose id the activity supplies, opens
 * the inquiry; the prev and next items page the table.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

final class DataTableMenuListener
  implements MenuItemListener
{
  private DataTableTemplateActivity activity;

  DataTableMenuListener(DataTableTemplateActivity activity)
  {
    this.activity = activity;
  }

  public final void onMenuItemClick(int id)
  {
    // The inquiry id is checked first, so if it equals the menu_prev or menu_next resource id the
    // inquiry action wins.
    if (id == this.activity.getInquiryTextId())
    {
      this.activity.openInquiry();
      return;
    }
    if (id == ResourceUtil.getResourceId(this.activity.resources, "menu_prev", "string"))
    {
      this.activity.previousPage();
      return;
    }
    if (id == ResourceUtil.getResourceId(this.activity.resources, "menu_next", "string"))
    {
      this.activity.nextPage();
      return;
    }
  }
}
