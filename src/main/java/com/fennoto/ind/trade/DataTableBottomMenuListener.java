/*
 * Routes bottom-menu clicks on a data-table screen. Each clicked id is compared with string
 * resource ids looked up by name. A match either starts another trade screen, bringing an open
 * instance forward, or runs the activity's own refresh. The query entry and unknown ids have no
 * effect.
 */
package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

final class DataTableBottomMenuListener
  implements MenuItemListener
{
  private DataTableTemplateActivity activity;

  DataTableBottomMenuListener(DataTableTemplateActivity activity)
  {
    this.activity = activity;
  }

  public final void onMenuItemClick(int id)
  {
    // Ids are looked up on every click, so menu items only match when they were built with these
    // same string resource ids as their ids.
    if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_position", "string"))
    {
      Intent intent = new Intent();
      intent.setClass(this.activity, FundsActivity.class);
      // An open FundsActivity is brought forward instead of a second copy being started.
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.activity.startActivity(intent);
    }
    else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_order", "string"))
    {
      Intent intent = new Intent();
      // The order entry opens BuyOrSaleActivity with the extra "type" set to "B"; how that value
      // is used is up to BuyOrSaleActivity.
      intent.putExtra("type", "B");
      intent.setClass(this.activity, BuyOrSaleActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      this.activity.startActivity(intent);
    }
    // the query entry does nothing here
    else if (id != ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_query", "string"))
    {
      if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_setting", "string"))
      {
        Intent intent = new Intent();
        intent.setClass(this.activity, SystemActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
      }
      else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_refresh", "string"))
      {
        // Refresh stays on this screen and delegates to the activity rather than starting
        // anything.
        this.activity.onRefresh();
      }
      else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_back", "string"))
      {
        // Back returns to MainActivity, again reordering an existing instance to the front instead
        // of stacking a new one.
        Intent intent = new Intent();
        intent.setClass(this.activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.activity.startActivity(intent);
      }
    }
  }
}
