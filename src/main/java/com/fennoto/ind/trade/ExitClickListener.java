/*
 * Handles the exit button of the kickout dialog. It starts a logout on a separate thread, clears
 * the shared login and account state, and returns to MainActivity.
 */
package com.fennoto.ind.trade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.OrderRecord2;
import com.fennoto.ind.trade.service.TradeGlobals;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  private final Activity activity;

  ExitClickListener(Activity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // Logout runs off the UI thread and is not awaited; the state below is cleared at once.
    new Thread(new LogoutTask(this)).start();
    ResourceUtil.tradeLoginState = -1;
    TradeGlobals.sessionInfo = null;
    TradeGlobals.userInfo = null;
    TradeGlobals.accountNo = null;
    TradeGlobals.loginInfo = null;
    // The order record becomes a fresh empty OrderRecord2, while the other session fields become
    // null.
    TradeGlobals.orderRecord = new OrderRecord2();
    Intent intent = new Intent();
    intent.setClass(this.activity, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    this.activity.startActivity(intent);
  }
}
