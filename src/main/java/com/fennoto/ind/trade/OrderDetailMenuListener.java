/*
 * Menu handler for the order detail screen. It maps menu_prev to showPrevious, menu_next to
 * showNext, and bottom_menu_back to onConnectionChanged(false). Ids are matched against string
 * resource ids looked up on each click; any other id does nothing.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

final class OrderDetailMenuListener
  implements MenuItemListener
{
  private OrderDetailActivity activity;

  OrderDetailMenuListener(OrderDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onMenuItemClick(int id)
  {
    if (id == ResourceUtil.getResourceId(this.activity.context, "menu_prev", "string"))
      this.activity.showPrevious();
    else if (id == ResourceUtil.getResourceId(this.activity.context, "menu_next", "string"))
      this.activity.showNext();
    else if (id == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_back", "string"))
      this.activity.onConnectionChanged(false);
  }
}
