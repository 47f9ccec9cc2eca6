/*
 * Switches the order screen to the market picked in a dialog. It then rebuilds the order types,
 * clears entered data and sets the code field's keyboard for that market.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.text.InputType;

final class CurrencyClickListener implements DialogInterface.OnClickListener
{
    private BuyOrSaleActivity activity;

    CurrencyClickListener(BuyOrSaleActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        try {
            // marketCodes and marketNames are parallel arrays indexed by the picked item. An index
            // outside them lands in the catch after marketIndex is already set.
            this.activity.marketIndex = which;
            this.activity.market = this.activity.marketCodes[this.activity.marketIndex];
            this.activity.marketView.setText(this.activity.marketNames[this.activity.marketIndex]);
            this.activity.setupOrderTypeSpinner();
            this.activity.clearData();
            this.activity.codeEditText.requestFocus();
            // HK and mainland codes are numeric only
            if (!this.activity.market.equals("HKG") && !this.activity.market.equals("CNY")) {
                this.activity.codeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                this.activity.codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
