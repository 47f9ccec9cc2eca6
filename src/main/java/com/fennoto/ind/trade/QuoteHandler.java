/*
 * Handles replies to the order screen's stock lookups, reading the result from the shared data
 * service rather than from the message. A StockInfo reply fills the screen with the code, default
 * price and volume, name, maximum volume, estimated total and best quotes. It then starts a price
 * request with searchHandler as receiver. A PriceInfo reply refreshes the price options, points
 * the service back at this handler and subscribes to the item's channel. When there is no
 * successful reply and the service timer has reached 10000, a dialog offers to go back to login.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.Toast;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.PriceInfo;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockQuote;
import com.fennoto.common.market.service.ResourceUtil;

final class QuoteHandler extends Handler
{
    BuyOrSaleActivity activity;

    QuoteHandler(BuyOrSaleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // Only a model with status 1 is acted on; anything else falls through to the timer check.
        if (this.activity.dataService.model != null && this.activity.dataService.model.status == 1) {
            if (this.activity.dataService.model instanceof StockInfo) {
                // The form is cleared before the new stock is shown. In UPDATE mode, the price and
                // volume of the order being amended are kept.
                this.activity.codeEditText.setText("");
                if (!"UPDATE".equals(this.activity.tradeType)) {
                    this.activity.priceEditText.setText("");
                    this.activity.volumeEditText.setText("");
                }

                this.activity.stockNameView.setText("- -");
                this.activity.totalAmountView.setText("- -");
                this.activity.priceButton.setText("...");
                this.activity.resetQuoteViews();
                this.activity.stockInfo = (StockInfo)this.activity.dataService.model;
                // An empty name marks an unknown code. The stock stays stored, but the screen
                // closes the progress dialog, shows an error toast and returns focus to the code
                // field.
                if (this.activity.stockInfo.name.equals("")) {
                    this.activity.progressDialog.dismiss();
                    Toast toast = Toast.makeText(this.activity, ResourceUtil.getResource(this.activity.resources, "trade_stockcode_err", "string"), Toast.LENGTH_SHORT);
                    toast.show();
                    this.activity.codeEditText.requestFocus();
                } else {
                    // includeFee is true only for feeType 87, and it later feeds the fee
                    // calculation for HKG totals.
                    this.activity.includeFee = this.activity.stockInfo.feeType == 87;
                    this.activity.stockCode = this.activity.stockInfo.code;
                    // buying uses the ask price, selling the bid price
                    double price;
                    if (this.activity.buyCode.equals(this.activity.tradeType)) {
                        price = this.activity.stockInfo.sellPrice;
                    } else {
                        price = this.activity.stockInfo.buyPrice;
                    }

                    // The negated test also falls back to nominalPrice when the bid or ask is NaN,
                    // not only when it is zero or negative.
                    if (!(price > 0.0D)) {
                        price = this.activity.stockInfo.nominalPrice;
                    }

                    // strip the market prefix from the code
                    if (this.activity.stockCode.startsWith("E") || this.activity.stockCode.startsWith("N") || this.activity.stockCode.startsWith("B")) {
                        this.activity.stockCode = this.activity.stockCode.substring(1);
                    }

                    // The code field shows the stripped code, so "E123" appears as "123".
                    this.activity.codeEditText.setText(this.activity.stockCode);
                    // With no usable price, lastPrice is reset to 0. With a price but an
                    // order-only type, it keeps its earlier value.
                    if (price > 0.0D) {
                        if (!this.activity.isOrderOnlyType(this.activity.priceTypeSpinner.getSelectedItemPosition())) {
                            String priceText = "";
                            // The prefix is read from stockInfo.code because stockCode has already
                            // lost it. A code with none of the three prefixes leaves priceText
                            // empty.
                            if (this.activity.stockInfo.code.startsWith("E")) {
                                priceText = NumberUtil.format(price, this.activity.stockInfo.decimals);
                            } else if (this.activity.stockInfo.code.startsWith("N")) {
                                // For N codes, 0.85 is shown with 4 decimals and 12.5 with 2.
                                if (price < 1.0D) {
                                    priceText = NumberUtil.format(price, 4);
                                } else {
                                    priceText = NumberUtil.format(price, 2);
                                }
                            } else if (this.activity.stockInfo.code.startsWith("B")) {
                                priceText = NumberUtil.format(price, 3);
                            }

                            if (!"UPDATE".equals(this.activity.tradeType)) {
                                this.activity.priceEditText.setText(priceText);
                            }

                            // The button gets the raw price, while lastPrice is parsed back from
                            // the formatted text and so carries its rounding.
                            this.activity.updatePriceButton(true, price);
                            this.activity.lastPrice = NumberUtil.parseDouble(priceText, 0.0D);
                        }
                    } else {
                        this.activity.lastPrice = 0.0D;
                    }

                    // Default volume for a new order is 1 for USA and CA, 100 for CNY, and the lot
                    // size elsewhere.
                    if (!"UPDATE".equals(this.activity.tradeType)) {
                        if (!this.activity.market.equals("USA") && !this.activity.market.equals("CA")) {
                            if (this.activity.market.equals("CNY")) {
                                this.activity.volumeEditText.setText("100");
                            } else {
                                this.activity.volumeEditText.setText(NumberUtil.formatQuantity(this.activity.stockInfo.lotSize, false));
                            }
                        } else {
                            this.activity.volumeEditText.setText("1");
                        }
                    }

                    this.activity.stockNameView.setText(this.activity.stockInfo.name);
                    this.activity.updateDiffAndLot();
                    // Maximum volume and totals are filled in only for types that are not
                    // order-only.
                    if (!this.activity.isOrderOnlyType(this.activity.priceTypeSpinner.getSelectedItemPosition())) {
                        // Maximum volume uses the looked-up price even when an amended order has
                        // its own price in the field.
                        this.activity.maxVolumeView.setText(this.activity.calcMaxVolume(this.activity.stockCode, price, 1, true));
                        // In update mode, the order's side code is mapped to buyCode or sellCode.
                        // An unmatched side is kept as is and, unless it equals buyCode, is
                        // totalled as a sell.
                        if (this.activity.orderInfo != null && this.activity.updateCode.equals(this.activity.tradeType)) {
                            String side;
                            if (this.activity.buySideCode.equals(this.activity.orderInfo.side)) {
                                side = this.activity.buyCode;
                            } else if (this.activity.sellSideCode.equals(this.activity.orderInfo.side)) {
                                side = this.activity.sellCode;
                            } else {
                                side = this.activity.orderInfo.side;
                            }

                            // The amended order's total comes from the price and volume now in the
                            // fields, with commas removed.
                            String orderPriceText = this.activity.priceEditText.getText().toString().replaceAll(",", "").trim();
                            String orderVolumeText = this.activity.volumeEditText.getText().toString().replaceAll(",", "").trim();
                            double orderPrice = NumberUtil.parseDouble(orderPriceText, 0.0D);
                            double orderVolume = NumberUtil.parseDouble(orderVolumeText, 0.0D);
                            if (side.equals(this.activity.buyCode)) {
                                double total;
                                // HKG adds the fee to the gross, while CNY, USA and CA use the
                                // plain product and any other market shows 0. For example, HKG at
                                // price 10 and volume 500 shows 5000 plus the fee on 5000.
                                if ("HKG".equals(this.activity.market)) {
                                    total = orderPrice * orderVolume + this.activity.tradeService.CalcBuyOrder_Fee(null, orderPrice * orderVolume, this.activity.includeFee);
                                } else if (!"CNY".equals(this.activity.market) && !"USA".equals(this.activity.market) && !"CA".equals(this.activity.market)) {
                                    total = 0.0D;
                                } else {
                                    total = orderPrice * orderVolume;
                                }

                                this.activity.totalAmountView.setText(NumberUtil.format(total, 2));
                            } else {
                                double total = 0.0D;
                                if ("HKG".equals(this.activity.market)) {
                                    // A sell subtracts the result of the same fee call from the
                                    // gross; markets other than HKG, CNY, USA and CA stay at 0.
                                    total = orderPrice * orderVolume - this.activity.tradeService.CalcBuyOrder_Fee(null, orderPrice * orderVolume, this.activity.includeFee);
                                } else if ("CNY".equals(this.activity.market) || "USA".equals(this.activity.market) || "CA".equals(this.activity.market)) {
                                    total = orderPrice * orderVolume;
                                }

                                this.activity.totalAmountView.setText(NumberUtil.format(total, 2));
                            }
                        } else if (this.activity.tradeType.equals(this.activity.buyCode)) {
                            double total = 0.0D;
                            if ("HKG".equals(this.activity.market)) {
                                total = this.activity.lastPrice * this.activity.stockInfo.lotSize + this.activity.tradeService.CalcBuyOrder_Fee(null, this.activity.lastPrice * this.activity.stockInfo.lotSize, this.activity.includeFee);
                            } else if ("CNY".equals(this.activity.market) || "USA".equals(this.activity.market) || "CA".equals(this.activity.market)) {
                                // The volume field is parsed as a base-10 integer, with 0 given as
                                // the fallback.
                                total = this.activity.lastPrice * NumberUtil.parseInt(this.activity.volumeEditText.getText().toString(), 0, 10);
                            }

                            this.activity.totalAmountView.setText(NumberUtil.format(total, 2));
                        } else {
                            double total = 0.0D;
                            if ("HKG".equals(this.activity.market)) {
                                // A sell subtracts the fee on one lot from that lot's value.
                                total = this.activity.lastPrice * this.activity.stockInfo.lotSize - this.activity.tradeService.CalcBuyOrder_Fee(null, this.activity.lastPrice * this.activity.stockInfo.lotSize, this.activity.includeFee);
                            } else if ("CNY".equals(this.activity.market) || "USA".equals(this.activity.market) || "CA".equals(this.activity.market)) {
                                total = this.activity.lastPrice * NumberUtil.parseInt(this.activity.volumeEditText.getText().toString(), 0, 10);
                            }

                            this.activity.totalAmountView.setText(NumberUtil.format(total, 2));
                        }

                        // A null or blank lastCode is replaced by "0".
                        this.activity.lastCode = this.activity.lastCode != null && !"".equals(this.activity.lastCode.trim()) ? this.activity.lastCode : "0";
                    }

                    String quoteText;
                    int decimals;
                    // Quote decimals are 4 for USA, 3 for CNY and CA, and the stock's own for
                    // other markets.
                    if (this.activity.market.equals("USA")) {
                        decimals = 4;
                    } else if (!this.activity.market.equals("CNY") && !"CA".equals(this.activity.market)) {
                        decimals = this.activity.stockInfo.decimals;
                    } else {
                        decimals = 3;
                    }

                    quoteText = NumberUtil.format(this.activity.stockInfo.sellPrice, decimals);
                    this.activity.saleFirstView.setText(Html.fromHtml("<font color=\"" + this.activity.upColor + "\">" + quoteText + "</font>"));
                    quoteText = NumberUtil.format(this.activity.stockInfo.buyPrice, decimals);
                    this.activity.buyFirstView.setText(Html.fromHtml("<font color=\"" + this.activity.downColor + "\">" + quoteText + "</font>"));
                    // The price request uses the full code, prefix included, with requestType and
                    // status both 0.
                    this.activity.priceInfo = new PriceInfo();
                    this.activity.priceInfo.code = this.activity.stockInfo.code;
                    this.activity.priceInfo.requestType = 0;
                    this.activity.priceInfo.status = 0;
                    // The handler is switched before the thread starts, so the price reply goes to
                    // searchHandler and not here.
                    this.activity.dataService.setHandler(this.activity.searchHandler);
                    this.activity.dataService.currActivity = this.activity;
                    this.activity.dataService.searchPrice(this.activity.priceInfo);
                    (new Thread(this.activity.dataService)).start();
                }
            } else if (this.activity.dataService.model instanceof PriceInfo) {
                // Reached when a PriceInfo reply arrives while this handler is the service's
                // receiver.
                this.activity.priceInfo = (PriceInfo)this.activity.dataService.model;
                if (this.activity.priceInfo.data instanceof StockQuote) {
                    this.activity.stockQuote = (StockQuote)this.activity.priceInfo.data;
                    this.activity.updatePriceOptions();
                }

                this.activity.dataService.currActivity = this.activity;
                // The receiver is set back to this handler before subscribing, so later channel
                // replies come here.
                this.activity.dataService.setHandler(this.activity.quoteHandler);
                this.activity.dataService.requestItemChannel(this.activity.priceInfo.code, 1, 3);
                this.activity.progressDialog.dismiss();
            }
        } else if (this.activity.dataService.timer >= 10000) {
            this.activity.progressDialog.dismiss();
            (new AlertDialog.Builder(this.activity)).setTitle(ResourceUtil.getResource(this.activity.resources, "net_close", "string"))
                    .setPositiveButton(ResourceUtil.getResource(this.activity.resources, "dialog_ok", "string"), new LoginRedirectListener(this))
                    .create().show();
        }
    }
}
