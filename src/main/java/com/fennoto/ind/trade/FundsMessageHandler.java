package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.HoldingStockItem;

/**
 * Builds the holdings table on the UI thread once FundsLoadThread posts message 0.
 */
final class FundsMessageHandler extends Handler
{
  private FundsActivity activity;

  FundsMessageHandler(FundsActivity paramFundsActivity)
  {
    this.activity = paramFundsActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    switch (paramMessage.what)
    {
    default:
      // Any message other than 0 is ignored.
      return;
    case 0:
    }
    this.activity.initCurrencySpinner();
    CharSequence[][] arrayOfCharSequence = null;
    try
    {
      // Rows are built only when the model code is "1" and there is at least one item. Otherwise
      // the cells are set to null.
      if ((this.activity.tradeModel != null) && ("1".equals(this.activity.tradeModel.code)) && (this.activity.tradeModel.getItems().size() > 0))
      {
        int i = this.activity.tradeModel.getItems().size();
        // Each row has titles.length columns. Fewer than 15 titles throws on a later index. The
        // catch then leaves the rows before that point filled.
        arrayOfCharSequence = new CharSequence[i][this.activity.titles.length];
        int j = 0;
        while (j < i)
        {
          HoldingStockItem localHoldingStockItem = (HoldingStockItem)this.activity.tradeModel.items.get(j);
          // A null or empty stock name falls back to the stock code.
          if ((localHoldingStockItem.stockName != null) && (!localHoldingStockItem.stockName.equals("")))
            arrayOfCharSequence[j][0] = localHoldingStockItem.stockName;
          else
            arrayOfCharSequence[j][0] = localHoldingStockItem.stockCode;
          arrayOfCharSequence[j][1] = NumberUtil.format(NumberUtil.parseDouble(localHoldingStockItem.totalQty, 0.0D), 3);
          arrayOfCharSequence[j][2] = NumberUtil.format(localHoldingStockItem.avgPrice, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][3] = NumberUtil.format(localHoldingStockItem.prevClose, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][4] = NumberUtil.format(localHoldingStockItem.marketValue, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][5] = NumberUtil.format(NumberUtil.parseDouble(localHoldingStockItem.changeQty, 0.0D), 3);
          arrayOfCharSequence[j][6] = NumberUtil.format(NumberUtil.parseDouble(localHoldingStockItem.qtyOnHand, 0.0D), 3);
          arrayOfCharSequence[j][7] = NumberUtil.format(localHoldingStockItem.floatingPL, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][8] = NumberUtil.format(localHoldingStockItem.costAmount, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][9] = NumberUtil.format(localHoldingStockItem.todayProfitLoss, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][10] = NumberUtil.format(localHoldingStockItem.avgPrice, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][11] = NumberUtil.format(localHoldingStockItem.prevClose, ResourceUtil.languageMode, true);
          arrayOfCharSequence[j][12] = NumberUtil.format(localHoldingStockItem.plPercent, ResourceUtil.languageMode, true);
          // The market code is also the fallback when no name is found.
          arrayOfCharSequence[j][13] = TradeTextResolver.getMarketName(this.activity.resources, localHoldingStockItem.exchange, localHoldingStockItem.exchange);
          arrayOfCharSequence[j][14] = localHoldingStockItem.stockCode;
          j += 1;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // Always runs, so the table and the loading state are updated even after an exception.
    this.activity.dataTable.setCellValues(arrayOfCharSequence);
    this.activity.dataTable.showLoading(false);
    if (this.activity.progressHelper != null)
      this.activity.progressHelper.dismiss();
    // Errors are checked in order: holdings first, then account info. Only the first problem is
    // shown. A null code counts as success.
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
