/*
 * Handles the login result message on the UI thread, using the loginResult field of the activity.
 * A null result shows the server dialog. Any code other than "0" or "1" shows the trade message,
 * and either way the login dialog is dismissed. On "0" or "1", the module strings are resolved
 * once and the password is kept only in passwordMode 1. If a stock code is pending with no
 * StockInfo yet, a lookup thread is started and the dialog stays open. Otherwise "0" leaves for
 * PassActivity and "1" goes on to the next activity.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;

import java.util.List;

final class LoginHandler extends Handler
{
  private LoginActivity activity;

  LoginHandler(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    if (this.activity.loginResult != null)
    {
      // Codes "0" and "1" are the two success paths; every other code is shown as a message.
      if ((!"0".equals(this.activity.loginResult.code)) && (!"1".equals(this.activity.loginResult.code)))
      {
        this.activity.loginDialog.dismiss();
        TradeTextResolver.showTradeMessage(this.activity, this.activity.loginResult);
      }
      else
      {
        // Each module field holds a resource name on entry and the resolved text after this block,
        // which therefore runs once: not again after a pending stock's lookup, nor on a later login.
        if (ResourceUtil.modulePrefixEnabled)
        {
          // The flag is cleared first, so the resolved strings are never used again as resource
          // names.
          ResourceUtil.modulePrefixEnabled = false;
          ResourceUtil.setModulePrefix("ind_");
          ResourceUtil.moduleName = this.activity.resources.getString(ResourceUtil.getResourceId(this.activity.resources, ResourceUtil.moduleName, "string"));
          ResourceUtil.moduleTitle = this.activity.resources.getString(ResourceUtil.getResourceId(this.activity.resources, ResourceUtil.moduleTitle, "string"));
          ResourceUtil.moduleLabel = this.activity.resources.getString(ResourceUtil.getResourceId(this.activity.resources, ResourceUtil.moduleLabel, "string"));
          ResourceUtil.moduleCaption = this.activity.resources.getString(ResourceUtil.getResourceId(this.activity.resources, ResourceUtil.moduleCaption, "string"));
          ResourceUtil.moduleHint = this.activity.resources.getString(ResourceUtil.getResourceId(this.activity.resources, ResourceUtil.moduleHint, "string"));
        }
        // The password is kept in TradeGlobals only in passwordMode 1; any other mode clears it.
        if (TradeGlobals.passwordMode == 1)
          TradeGlobals.password = this.activity.password;
        else
          TradeGlobals.password = null;
        // The StockInfo check makes this branch run only once. When the handler runs again with
        // stockInfo set, it goes on to the navigation branch.
        if ((this.activity.code != null) && (!"".equals(this.activity.code)) && (this.activity.stockInfo == null))
        {
          this.activity.stockInfo = new StockInfo();
          this.activity.stockInfo.code = this.activity.code;
          this.activity.stockInfo.type = 0;
          this.activity.stockInfo.flag = 0;
          // The activity's loginHandler is set as the data service's handler before the service
          // thread starts.
          this.activity.dataService.setHandler(this.activity.loginHandler);
          this.activity.dataService.searchStockInfo(this.activity.stockInfo);
          new Thread(this.activity.dataService).start();
        }
        else
        {
          // Code "0" leads to PassActivity with type 0 and forceToQuit true, and this login
          // activity finishes.
          if ("0".equals(this.activity.loginResult.code))
          {
            List stack = BaseActivity.getActivityStack();
            // Removes the last entry, at index size minus one, from the shared activity stack
            // before saving user info and leaving.
            stack.remove(-1 + stack.size());
            this.activity.saveUserInfo();
            Intent intent = new Intent();
            intent.setClass(this.activity, PassActivity.class);
            Bundle data = new Bundle();
            data.putInt("type", 0);
            data.putBoolean("forceToQuit", true);
            intent.putExtras(data);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
            this.activity.finish();
          }
          else
          {
            LoginActivity.openNextActivity(this.activity);
          }
          // The dialog is dismissed only on these final paths, not while a stock lookup is
          // pending.
          this.activity.loginDialog.dismiss();
        }
      }
    }
    else
    {
      LoginActivity.showServerDialog(this.activity, ResourceUtil.getResourceId(this.activity.resources, "net_disconnect_new_server", "string"));
      this.activity.loginDialog.dismiss();
    }
  }
}
