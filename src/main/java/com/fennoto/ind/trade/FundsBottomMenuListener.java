/*
 * Dispatches clicks from the funds screen's bottom menu by comparing the clicked id against string
 * resource ids that are looked up again on each click. The position item is ignored. Order, query,
 * setting and back each start their target activity with REORDER_TO_FRONT: BuyOrSaleActivity with
 * a "type" extra of "B", OrderList, SystemActivity and MainActivity. Refresh stays on the screen
 * and calls the activity's resetAndReload. An id that matches no item does nothing.
 */
package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

final class FundsBottomMenuListener
  implements MenuItemListener
{
  /**
   * Supplies both the context used for the resource lookups and the activity that starts each
   * intent.
   */
  private FundsActivity activity;

  FundsBottomMenuListener(FundsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onMenuItemClick(int id)
  {
    // the position item is the current screen, so it does nothing
    if (id != ResourceUtil.getResourceId(this.activity.context, "bottom_menu_position", "string"))
    {
      if (id == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_order", "string"))
      {
        Intent intent = new Intent();
        // The "B" value is passed as the screen's "type" extra and is used here exactly as
        // written.
        intent.putExtra("type", "B");
        intent.setClass(this.activity, BuyOrSaleActivity.class);
        // An existing instance is brought forward instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
      }
      else if (id == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_query", "string"))
      {
        Intent intent = new Intent();
        intent.setClass(this.activity, OrderList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
      }
      else if (id == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_setting", "string"))
      {
        Intent intent = new Intent();
        intent.setClass(this.activity, SystemActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
      }
      else if (id == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_refresh", "string"))
      {
        // Refresh is the only item that does not navigate; the current FundsActivity reloads its
        // own data.
        this.activity.resetAndReload();
      }
      else if (id == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_back", "string"))
      {
        Intent intent = new Intent();
        intent.setClass(this.activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
      }
    }
  }
}
