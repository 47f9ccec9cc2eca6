/*
 * Menu listener for the buy-or-sell screen that opens the inquiry screen when the clicked id
 * equals the inquiry_text string resource id; any other id does nothing.
 */
package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.service.ResourceUtil;

final class InquiryAlertListener implements MenuItemListener {
     private BuyOrSaleActivity activity;
     InquiryAlertListener(BuyOrSaleActivity activity) {
         this.activity = activity;
     }
    @Override
    public final void onMenuItemClick(int id) {
        // The resource id is looked up by name on every click and compared with the menu id.
        if (id == ResourceUtil.getResourceId(activity.resources,
                "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, InquiryActivity.class);
            // An existing InquiryActivity is reused.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}
