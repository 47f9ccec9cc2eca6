/*
 * Fills the volume field from a dialog choice, but only once the code and price fields both hold
 * text. Item 0 puts in one trading unit for the current market. Items 1 to 4 ask the activity's
 * calcMaxVolume for a quantity at the typed price.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

import com.fennoto.common.common.util.NumberUtil;

final class ConvertClickListener implements DialogInterface.OnClickListener
{
    private BuyOrSaleActivity activity;

    ConvertClickListener(BuyOrSaleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The trimmed code is stored on the activity even when the checks below stop the click.
        this.activity.stockCode = this.activity.codeEditText.getText().toString().trim();
        // Commas are stripped so grouped text such as "1,234.5" parses as 1234.5.
        String priceText = this.activity.priceEditText.getText().toString().replaceAll(",", "").trim();
        if (!"".equals(this.activity.stockCode) && !"".equals(priceText)) {
            double price = NumberUtil.parseDouble(priceText, 0.0D);
            // A zero price, which is also the fallback parseDouble is given, leaves the volume
            // untouched.
            if (price != 0.0D) {
                switch(which) {
                    case 0:
                        // USA and CA take 1 and CNY takes 100. Other markets take the stock's lot
                        // size, or 0 when no stock is loaded.
                        if (!this.activity.market.equals("USA") && !"CA".equals(this.activity.market)) {
                            if (this.activity.market.equals("CNY")) {
                                this.activity.volumeEditText.setText("100");
                            } else if (this.activity.stockInfo != null) {
                                this.activity.volumeEditText.setText(String.valueOf(this.activity.stockInfo.lotSize));
                            } else {
                                this.activity.volumeEditText.setText("0");
                            }
                        } else {
                            this.activity.volumeEditText.setText("1");
                        }
                        break;
                    // Items 1 to 4 pass 4, 3, 2 and 1 as calcMaxVolume's third argument; for
                    // example, item 2 passes 3.
                    case 1:
                        this.activity.volumeEditText.setText(this.activity.calcMaxVolume(this.activity.stockCode, price, 4, false));
                        break;
                    case 2:
                        this.activity.volumeEditText.setText(this.activity.calcMaxVolume(this.activity.stockCode, price, 3, false));
                        break;
                    case 3:
                        this.activity.volumeEditText.setText(this.activity.calcMaxVolume(this.activity.stockCode, price, 2, false));
                        break;
                    case 4:
                        this.activity.volumeEditText.setText(this.activity.calcMaxVolume(this.activity.stockCode, price, 1, false));
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
