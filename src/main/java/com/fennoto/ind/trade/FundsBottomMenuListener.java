package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

final class FundsBottomMenuListener
  implements MenuItemListener
{
  private FundsActivity activity;

  FundsBottomMenuListener(FundsActivity paramFundsActivity)
  {
    this.activity = paramFundsActivity;
  }

  /**
   * Menu IDs are string resource IDs, looked up again on every call. An ID that matches no item is
   * ignored.
   */
  @Override
  public final void onMenuItemClick(int paramInt)
  {
    // the position item is the current screen, so it does nothing
    if (paramInt != ResourceUtil.getResourceId(this.activity.context, "bottom_menu_position", "string"))
    {
      if (paramInt == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_order", "string"))
      {
        Intent localIntent1 = new Intent();
        localIntent1.putExtra("type", "B");
        localIntent1.setClass(this.activity, BuyOrSaleActivity.class);
        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. An existing instance is brought forward
        // instead of a new copy being stacked.
        localIntent1.setFlags(131072);
        this.activity.startActivity(localIntent1);
      }
      else if (paramInt == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_query", "string"))
      {
        Intent localIntent2 = new Intent();
        localIntent2.setClass(this.activity, OrderList.class);
        localIntent2.setFlags(131072);
        this.activity.startActivity(localIntent2);
      }
      else if (paramInt == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_setting", "string"))
      {
        Intent localIntent3 = new Intent();
        localIntent3.setClass(this.activity, SystemActivity.class);
        localIntent3.setFlags(131072);
        this.activity.startActivity(localIntent3);
      }
      else if (paramInt == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_refresh", "string"))
      {
        // Refresh reloads this screen in place rather than starting an activity.
        this.activity.resetAndReload();
      }
      else if (paramInt == ResourceUtil.getResourceId(this.activity.context, "bottom_menu_back", "string"))
      {
        Intent localIntent4 = new Intent();
        localIntent4.setClass(this.activity, MainActivity.class);
        localIntent4.setFlags(131072);
        this.activity.startActivity(localIntent4);
      }
    }
  }
}
