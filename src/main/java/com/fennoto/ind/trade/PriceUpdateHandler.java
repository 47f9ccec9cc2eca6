/*
 * Refreshes the best bid and ask on the order screen from the latest price reply held in the
 * shared data service. The message carries nothing that is used. Instead the handler reads
 * dataService.model, and acts only when it is a PriceInfo whose data is a StockQuote. It copies
 * the quote's prices into stockInfo, then redraws the price button, the two quote views and the
 * price options.
 */
package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.PriceInfo;
import com.fennoto.common.market.model.StockQuote;

final class PriceUpdateHandler extends Handler {
    private BuyOrSaleActivity activity;

    PriceUpdateHandler(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.activity.dataService.model != null && (this.activity.dataService.model instanceof PriceInfo)) {
            this.activity.priceInfo = (PriceInfo) this.activity.dataService.model;
            if (this.activity.priceInfo.data instanceof StockQuote) {
                this.activity.stockQuote = (StockQuote) this.activity.priceInfo.data;
                // stockInfo must already be loaded here, as it is written to without a null check.
                this.activity.stockInfo.buyPrice = this.activity.stockQuote.buyPrice;
                this.activity.stockInfo.sellPrice = this.activity.stockQuote.sellPrice;
                // The button is refreshed against the price now typed, with commas removed.
                this.activity.updatePriceButton(true, NumberUtil.parseDouble(this.activity.priceEditText.getText().toString().replaceAll(",", "").trim(), 0.0d));
                this.activity.priceButton.postInvalidate();
                // Both quote texts use the stock's own decimals for every market; the ask is drawn
                // in upColor and the bid in downColor.
                String saleFirstStr = NumberUtil.format(this.activity.stockInfo.sellPrice, this.activity.stockInfo.decimals);
                this.activity.saleFirstView.setText(Html.fromHtml("<font color=\"" + this.activity.upColor + "\">" + saleFirstStr + "</font>"));
                String buyFirstStr = NumberUtil.format(this.activity.stockInfo.buyPrice, this.activity.stockInfo.decimals);
                this.activity.buyFirstView.setText(Html.fromHtml("<font color=\"" + this.activity.downColor + "\">" + buyFirstStr + "</font>"));
                this.activity.updatePriceOptions();
                System.out.println("stockInfo.buyPrice:    " + this.activity.stockInfo.buyPrice + "    stockInfo.sellPrice:    " + this.activity.stockInfo.sellPrice);
            }
        }
    }
}
