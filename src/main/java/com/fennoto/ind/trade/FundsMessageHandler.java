/*
 * Handles the funds-loaded signal, message 0, on the handler's thread. It fills the currency
 * spinner and turns each holding into a row of display strings for the data table. It then hides
 * the loading indicators. Finally it either shows an error message for a missing or failed result
 * or redraws the summary view. Other message codes are ignored.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.HoldingStockItem;

final class FundsMessageHandler extends Handler
{
  private FundsActivity activity;

  FundsMessageHandler(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    // Only what == 0 falls out of the switch to the code below; every other value returns at once.
    switch (msg.what)
    {
    default:
      return;
    case 0:
    }
    this.activity.initCurrencySpinner();
    CharSequence[][] rows = null;
    try
    {
      if ((this.activity.tradeModel != null) && ("1".equals(this.activity.tradeModel.code)) && (this.activity.tradeModel.getItems().size() > 0))
      {
        int count = this.activity.tradeModel.getItems().size();
        // Cells 0 to 14 are written below, so titles needs at least 15 entries. With fewer, the
        // write throws, the catch logs it, and the partly filled rows are still handed to the
        // table.
        rows = new CharSequence[count][this.activity.titles.length];
        int i = 0;
        while (i < count)
        {
          HoldingStockItem item = (HoldingStockItem)this.activity.tradeModel.items.get(i);
          // A null or empty stock name falls back to the stock code.
          if ((item.stockName != null) && (!item.stockName.equals("")))
            rows[i][0] = item.stockName;
          else
            rows[i][0] = item.stockCode;
          // Quantity fields are parsed as doubles, giving 0 when unparsable, then passed to the
          // numeric format overload with 3. Money fields use the language-mode overload instead.
          rows[i][1] = NumberUtil.format(NumberUtil.parseDouble(item.totalQty, 0.0D), 3);
          rows[i][2] = NumberUtil.format(item.avgPrice, ResourceUtil.languageMode, true);
          rows[i][3] = NumberUtil.format(item.prevClose, ResourceUtil.languageMode, true);
          rows[i][4] = NumberUtil.format(item.marketValue, ResourceUtil.languageMode, true);
          rows[i][5] = NumberUtil.format(NumberUtil.parseDouble(item.changeQty, 0.0D), 3);
          rows[i][6] = NumberUtil.format(NumberUtil.parseDouble(item.qtyOnHand, 0.0D), 3);
          rows[i][7] = NumberUtil.format(item.floatingPL, ResourceUtil.languageMode, true);
          rows[i][8] = NumberUtil.format(item.costAmount, ResourceUtil.languageMode, true);
          rows[i][9] = NumberUtil.format(item.todayProfitLoss, ResourceUtil.languageMode, true);
          rows[i][10] = NumberUtil.format(item.avgPrice, ResourceUtil.languageMode, true);
          rows[i][11] = NumberUtil.format(item.prevClose, ResourceUtil.languageMode, true);
          rows[i][12] = NumberUtil.format(item.plPercent, ResourceUtil.languageMode, true);
          // The market cell shows the mapped market name, or the raw exchange code when there is
          // no mapping.
          rows[i][13] = TradeTextResolver.getMarketName(this.activity.resources, item.exchange, item.exchange);
          rows[i][14] = item.stockCode;
          i += 1;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // rows stays null when the load failed or there are no holdings, so the table is given null.
    this.activity.dataTable.setCellValues(rows);
    this.activity.dataTable.showLoading(false);
    if (this.activity.progressHelper != null)
      this.activity.progressHelper.dismiss();
    // Checks run in order: holdings result missing, holdings code not "1", account info missing,
    // account code not "1". A null code counts as success, and only when every check passes is the
    // view redrawn.
    if (this.activity.tradeModel == null)
      TradeTextResolver.showTradeMessage(this.activity, "-32");
    else if ((this.activity.tradeModel.code != null) && (!"1".equals(this.activity.tradeModel.code)))
      TradeTextResolver.showTradeMessage(this.activity, this.activity.tradeModel.code);
    else if (this.activity.accountInfo == null)
      TradeTextResolver.showTradeMessage(this.activity, "-32");
    else if ((this.activity.accountInfo.code != null) && (!"1".equals(this.activity.accountInfo.code)))
      TradeTextResolver.showTradeMessage(this.activity, this.activity.accountInfo.code);
    else
      this.activity.dataView.postInvalidate();
  }
}
