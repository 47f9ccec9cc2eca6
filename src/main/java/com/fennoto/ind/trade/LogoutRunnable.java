/*
 * Runnable that calls logout on the TradeService instance for index 0 when it runs. The
 * constructor stores nothing from the listener it is given.
 */
package com.fennoto.ind.trade;

import com.fennoto.ind.trade.service.TradeService;

final class LogoutRunnable
  implements Runnable
{
  LogoutRunnable(FundsExitClickListener listener)
  {
  }

  @Override
  public final void run()
  {
    TradeService.getInstance(0).logout();
  }
}
