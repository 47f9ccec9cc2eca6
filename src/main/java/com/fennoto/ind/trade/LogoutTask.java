/*
 * Calls logout on trade service instance 0; the listener passed to the constructor is not kept.
 */
package com.fennoto.ind.trade;

import com.fennoto.ind.trade.service.TradeService;

final class LogoutTask
  implements Runnable
{
  LogoutTask(ExitClickListener listener)
  {
  }

  public final void run()
  {
    TradeService.getInstance(0).logout();
  }
}
