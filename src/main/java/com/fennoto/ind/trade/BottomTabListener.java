package com.fennoto.ind.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuItemListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.ResourceUtil;

/**
 * The order screen's bottom menu. The order item is this screen; refresh reloads it.
 */
final class BottomTabListener implements MenuItemListener {
    private BuyOrSaleActivity activity;

    BottomTabListener(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMenuItemClick(int id) {
        Class<?> target = null;
        if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_position", "string")) {
            target = FundsActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_query", "string")) {
            target = OrderList.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_setting", "string")) {
            target = SystemActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_back", "string")) {
            target = MainActivity.class;
        } else if (id == ResourceUtil.getResourceId(this.activity.resources, "bottom_menu_refresh", "string")) {
            this.activity.onResume();
        }
        if (target != null) {
            Intent intent = new Intent(this.activity, target);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        }
    }
}
