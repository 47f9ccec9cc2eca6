/*
 * Menu listener for any BaseActivity that opens the inquiry screen when the clicked id equals the
 * inquiry_text string resource id, and ignores every other id.
 */
package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.service.ResourceUtil;

final class InquiryClickListener implements MenuItemListener {
     private BaseActivity activity;
     InquiryClickListener(BaseActivity activity) {
         this.activity = activity;
     }
    @Override
    public final void onMenuItemClick(int id) {
        // The id is resolved through the activity's own resources field on each click, so that
        // field must already be set when the menu is used.
        if (id == ResourceUtil.getResourceId(activity.resources,
                "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, InquiryActivity.class);
            // An open InquiryActivity comes forward instead of a new one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }
}
