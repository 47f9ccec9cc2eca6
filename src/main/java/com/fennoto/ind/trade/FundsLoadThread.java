package com.fennoto.ind.trade;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.entity.HoldingStockItem;
import com.fennoto.ind.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import java.util.List;

/**
 * Loads funds and holdings on a worker thread, computes the total market value, and posts message
 * 0 to loadHandler.
 */
final class FundsLoadThread extends Thread
{
  private FundsActivity activity;

  FundsLoadThread(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void run()
  {
    // one load at a time: the trade service serves a single request at once
    synchronized (FundsLoadThread.class) {
    this.activity.tradeService = TradeService.getInstance(0);
    this.activity.accountInfo = this.activity.tradeService.getFundsInfo(TradeGlobals.accountNo, this.activity.loadState);
    this.activity.tradeModel = this.activity.tradeService.getStockInfo(TradeGlobals.accountNo, this.activity.loadState);
    if ((this.activity.tradeModel != null) && ("1".equals(this.activity.tradeModel.code)))
      this.activity.tradeModel = ((RSADataServiceImpl)this.activity.tradeService).getTradeStockInfo(this.activity.tradeModel);
    int i = 0;
    // a failed lookup may give no account info; the handler then shows the error
    while ((this.activity.accountInfo != null) && (i < TradeGlobals.currencyRates.size()))
    {
      TradeGlobals.currencyRates.get(i).marketValue = String.valueOf(NumberUtil.parseDouble(this.activity.accountInfo.marketValue, 0.0D) / NumberUtil.parseDouble(TradeGlobals.currencyRates.get(i).exchangeRate, 0.0D));
      i += 1;
    }
    // total holding value, each stock converted with the rate of its currency
    Double total = Double.valueOf(0.0D);
    if ((this.activity.tradeModel != null) && ("1".equals(this.activity.tradeModel.code)))
    {
      List items = this.activity.tradeModel.items;
      int j = 0;
      while (j < items.size())
      {
        HoldingStockItem item = (HoldingStockItem)items.get(j);
        double d = 1.0D;
        int k = 0;
        while (k < TradeGlobals.currencyRates.size())
        {
          AccountInfo rateInfo = TradeGlobals.currencyRates.get(k);
          if (rateInfo.currency.equals(item.currency))
            d = NumberUtil.parseDouble(rateInfo.exchangeRate, 1.0D);
          k += 1;
        }
        if (d != 1.0D)
          total = Double.valueOf(NumberUtil.parseDouble(item.marketValue, 0.0D) * d + total.doubleValue());
        else
          total = Double.valueOf(NumberUtil.parseDouble(item.marketValue, 0.0D) + total.doubleValue());
        j += 1;
      }
    }
    // Each currency's value is the total divided by its rate. For example, a total of 900 and a
    // rate of 0.9 give 1000. This replaces the values set in the first loop.
    i = 0;
    while (i < TradeGlobals.currencyRates.size())
    {
      TradeGlobals.currencyRates.get(i).marketValue = String.valueOf(total.doubleValue() / NumberUtil.parseDouble(TradeGlobals.currencyRates.get(i).exchangeRate, 0.0D));
      i += 1;
    }
    // Set after the per-currency values, which are based on the same total.
    if (this.activity.accountInfo != null)
      this.activity.accountInfo.marketValue = String.valueOf(total);
    this.activity.loadHandler.sendEmptyMessage(0);
    }
  }
}
