/*
 * Keeps the price field in step with the order type spinner; isOrderOnlyType decides, by position,
 * which types carry no price.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * An order type that carries no price empties and locks the price field; the others open it.
 */
final class TypeSelectListener implements AdapterView.OnItemSelectedListener {
    private BuyOrSaleActivity activity;

    TypeSelectListener(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean noPrice = this.activity.isOrderOnlyType(position);
        if (noPrice) {
            // Cleared before the field is locked, so no typed price stays behind; moving back to a
            // priced type opens the field but leaves it empty.
            this.activity.priceEditText.setText("");
        }
        this.activity.priceEditText.setEnabled(!noPrice);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
