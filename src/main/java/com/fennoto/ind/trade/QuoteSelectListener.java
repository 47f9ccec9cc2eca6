/*
 * Sets the price from a chosen quote item. The label before the slash goes on the price button,
 * and the number between the slash and "(" goes into the price field.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

import com.fennoto.common.common.util.NumberUtil;

final class QuoteSelectListener implements DialogInterface.OnClickListener
{
    private BuyOrSaleActivity activity;

    QuoteSelectListener(BuyOrSaleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Items have the form "label/price(...)"
        String item = this.activity.priceItems[which].toString();
        int slashIndex = item.indexOf("/");
        // Items without a slash are ignored; an item with one must also hold a "(" after it for
        // the substring to work.
        if (slashIndex != -1) {
            int bracketIndex = item.indexOf("(");
            String label = item.substring(0, slashIndex);
            this.activity.priceButton.setText(label);
            // For example, "Bid/12.5(300)" gives the label "Bid" and the price text "12.5".
            String priceText = item.substring(slashIndex + 1, bracketIndex);
            int decimals = this.activity.stockInfo.decimals;
            // USA prices get 4 decimals, CNY and CA get 3, and other markets the stock's own.
            if (this.activity.market.equals("USA")) {
                decimals = 4;
            } else if (this.activity.market.equals("CNY") || "CA".equals(this.activity.market)) {
                decimals = 3;
            }

            double price = NumberUtil.parseDouble(priceText, 0.0D);
            String formatted = NumberUtil.format(price, decimals);
            this.activity.priceEditText.setText(formatted);
        }

    }
}
