/*
 * Routes each bottom-menu tab to its screen. The clicked id is compared with the id of each tab's
 * string resource, and the matching screen class is started with one shared Intent.
 */
package com.fennoto.ind.trade;

import android.app.Activity;
import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * The bottom menu of the order, settings and password screens; refresh builds the screen anew.
 */
final class BottomTabListener implements MenuItemListener {
    private Activity activity;

    BottomTabListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemClick(int id) {
        Class<?> target = null;
        // Created up front so the order tab can add its extra before the target class is known.
        Intent intent = new Intent();
        if (id == ResourceUtil.getResourceId(this.activity.getResources(), "bottom_menu_position", "string")) {
            target = FundsActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.getResources(), "bottom_menu_order", "string")) {
            // The order tab is the only one that passes an extra, type "B".
            intent.putExtra("type", "B");
            target = BuyOrSaleActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.getResources(), "bottom_menu_query", "string")) {
            target = OrderList.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.getResources(), "bottom_menu_setting", "string")) {
            target = SystemActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.getResources(), "bottom_menu_back", "string")) {
            target = MainActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.getResources(), "bottom_menu_refresh", "string")) {
            // Refresh rebuilds the current activity and leaves target null, so nothing is started;
            // an id that matches no tab likewise does nothing.
            this.activity.recreate();
        }
        if (target != null) {
            intent.setClass(this.activity, target);
            // REORDER_TO_FRONT brings an already running instance of the screen forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        }
    }
}
