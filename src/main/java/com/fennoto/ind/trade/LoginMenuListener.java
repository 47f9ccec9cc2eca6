/*
 * Login screen menu handler. Only the prev_back item acts: it calls the activity's
 * onConnectionChanged with false. Any other id is ignored.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.service.ResourceUtil;

final class LoginMenuListener
  implements MenuItemListener
{
  private LoginActivity activity;

  LoginMenuListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onMenuItemClick(int id)
  {
    if (id == ResourceUtil.getResourceId(this.activity.resources, "prev_back", "string"))
      this.activity.onConnectionChanged(false);
  }
}
