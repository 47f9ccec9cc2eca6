/*
 * Handles the funds screen's menu. Only the item whose id matches the trade_exit string resource
 * acts, by opening the exit confirmation dialog.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

final class FundsMenuListener
  implements MenuItemListener
{
  private FundsActivity activity;

  FundsMenuListener(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void onMenuItemClick(int id)
  {
    if (id == ResourceUtil.getResourceId(this.activity.resources, "trade_exit", "string"))
    {
      this.activity.showExitDialog();
      return;
    }
  }
}
