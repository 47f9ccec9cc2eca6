package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * Sends bottom-menu ids to screens or actions. Ids that match nothing are ignored.
 */
final class DataTableBottomMenuListener
  implements MenuItemListener
{
  private DataTableTemplateActivity activity;

  DataTableBottomMenuListener(DataTableTemplateActivity paramDataTableTemplateActivity)
  {
    this.activity = paramDataTableTemplateActivity;
  }

  public final void onMenuItemClick(int paramInt)
  {
    if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_position", "string"))
    {
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity, FundsActivity.class);
      // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. An open FundsActivity is brought forward
      // instead of a second copy being started.
      localIntent.setFlags(131072);
      this.activity.startActivity(localIntent);
    }
    else if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_order", "string"))
    {
      Intent localIntent = new Intent();
      // The order screen always opens with type "B".
      localIntent.putExtra("type", "B");
      localIntent.setClass(this.activity, BuyOrSaleActivity.class);
      localIntent.setFlags(131072);
      this.activity.startActivity(localIntent);
    }
    // the query entry does nothing here
    else if (paramInt != ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_query", "string"))
    {
      if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_setting", "string"))
      {
        Intent localIntent = new Intent();
        localIntent.setClass(this.activity, SystemActivity.class);
        localIntent.setFlags(131072);
        this.activity.startActivity(localIntent);
      }
      else if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_refresh", "string"))
      {
        // Refresh stays on this screen and does not start an activity.
        this.activity.onRefresh();
      }
      else if (paramInt == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_back", "string"))
      {
        Intent localIntent = new Intent();
        // Back returns to MainActivity with the same reorder-to-front flag, not by finishing this
        // activity.
        localIntent.setClass(this.activity, MainActivity.class);
        localIntent.setFlags(131072);
        this.activity.startActivity(localIntent);
      }
    }
  }
}
