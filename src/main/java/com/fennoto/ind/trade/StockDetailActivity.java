/*
 * Shows the details of one stock holding in the trading account on top of DetailTemplateActivity.
 * Its overrides supply the column titles, the bottom toolbar, the screen title and the binding of
 * a HoldingStockItem into fifteen text views. The bottom toolbar carries previous, next, sell and
 * back tabs, and its clicks go to StockDetailTabListener. openSellPage opens the order screen with
 * type "S", carrying the code of the holding at currentIndex when the response has items.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.HoldingStockItem;
import com.fennoto.ind.trade.service.TradeGlobals;

/**
 * <p>Description:股票明细表界面</p>
 */
public class StockDetailActivity extends DetailTemplateActivity {

    // 打开卖出下单界面，带上当前选中股票的代码
    static void openSellPage(StockDetailActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BuyOrSaleActivity.class);
        Bundle bundle = new Bundle();
        // The stock code is added only when the response has at least one item; otherwise the
        // order screen receives the type alone. The item at currentIndex is cast to
        // HoldingStockItem.
        if (activity.response != null && activity.response.getItems().size() > 0) {
            bundle.putSerializable("stockCode",
                    ((HoldingStockItem) activity.response.getItems().get(activity.currentIndex)).stockCode);
        }
        // The type value "S" is sent on every call, whether or not a code was added.
        bundle.putSerializable("type", "S");
        intent.putExtras(bundle);
        // An open BuyOrSaleActivity is brought forward rather than stacked again.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    protected final CharSequence[] getColumnTitles() {
        // The column titles come from the ind_trade_stockdetail_titles string array, looked up by
        // name.
        return resources.getStringArray(
                ResourceUtil.getResourceId(resources, "ind_trade_stockdetail_titles", "array"));
    }

    @Override
    protected final void initView() {
        // initView does nothing except call loadData with false.
        loadData(false);
    }

    @Override
    protected final int getBackTextId() {
        return ResourceUtil.getResourceId(resources, "bottom_back", "string");
    }

    @Override
    protected final void initBottomToolBar(ToolBar bottomToolbar) {
        // Four tabs are added in order: previous, next, sell and back. The sell tab uses the
        // menu_maichu drawable for both of its states.
        bottomToolbar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
                "menu_prev", "string"), ResourceUtil.getResourceId(resources, "menu_shangyi1",
                "drawable"), ResourceUtil.getResourceId(resources,
                "menu_shangyi2", "drawable")));
        bottomToolbar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
                "menu_next", "string"), ResourceUtil.getResourceId(resources, "menu_xiayi1",
                "drawable"), ResourceUtil.getResourceId(resources,
                "menu_xiayi2", "drawable")));
        bottomToolbar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
                "menu_sell", "string"), ResourceUtil.getResourceId(resources,
                "menu_maichu", "drawable"), ResourceUtil.getResourceId(resources,
                "menu_maichu", "drawable")));
        bottomToolbar.addTab(new TabItem(ResourceUtil.getResourceId(resources,
                "bottom_menu_back", "string"), ResourceUtil.getResourceId(
                resources, "menu_fanhui1", "drawable"), ResourceUtil.getResourceId(
                resources, "menu_fanhui2", "drawable")));

        bottomToolbar.setmOnTabClickListener(new StockDetailTabListener(this));
    }

    @Override
    protected final void bindData(TextView[] textViews, Object o) {

        // Anything that is not a HoldingStockItem, null included, leaves the views unchanged.
        if (o != null && o instanceof com.fennoto.ind.trade.entity.HoldingStockItem) {
            HoldingStockItem item = (HoldingStockItem) o;
            // An empty stock name falls back to the stock code in the first view.
            textViews[0].setText(item.stockName.equals("") ? item.stockCode
                    : item.stockName);
            // Every numeric field is parsed with 0d as its default before display. Prices are
            // formatted with 3 decimals, and quantities or amounts with 0.
            double priceValue = NumberUtil.parseDouble(item.prevClose, 0d);
            textViews[1].setText(NumberUtil.format(priceValue, 3));
            textViews[2].setText( NumberUtil.format(NumberUtil
                    .parseDouble(item.totalQty, 0d), 0));
            textViews[3]
                    .setText(NumberUtil.format(NumberUtil.parseDouble(item.changeQty, 0d), 0));
            textViews[4].setText(NumberUtil.format(NumberUtil
                            .parseDouble(item.avgPrice, 0d), 3));
            textViews[5].setText(NumberUtil.format(NumberUtil.parseDouble(item.avgPrice, 0d),
                    3));
            textViews[6].setText( NumberUtil.format( NumberUtil.parseDouble(item.prevClose,
                                0d), 3));
            textViews[7]
                    .setText(NumberUtil.format(NumberUtil.parseDouble(item.breakEvenPrice, 0d), 3));
            textViews[8].setText(NumberUtil.format(NumberUtil.parseDouble(item.qtyOnHand, 0d),
                    0));
            textViews[9].setText( NumberUtil.format(NumberUtil.parseDouble(item.marketValue, 0d), 0));
            textViews[10].setText( NumberUtil.format(
                            NumberUtil.parseDouble(item.costAmount, 0d), 0));
            textViews[11].setText(NumberUtil.format( NumberUtil.parseDouble(item.floatingPL, 0d),
                    0));
            textViews[12].setText(NumberUtil.format(NumberUtil.parseDouble(item.todayBuyQuantity,
                            0d), 0));
            // item.exchange is passed both as the key and as the second argument.
            textViews[13].setText(TradeTextResolver.getMarketName(resources, item.exchange, item.exchange));
            // The last view, index 14, shows the raw stock code.
            textViews[14].setText(item.stockCode);
        }
    }

    @Override
    protected final String getTitleText() {

        // The title is the stock detail string followed by the account number in brackets, as in
        // the detail string + "[" + TradeGlobals.accountNo + "]".
        StringBuilder builder = new StringBuilder(resources
                .getString(ResourceUtil.getResourceId(resources, "trade_stock_detail",
                        "string")));
        builder.append("[").append(TradeGlobals.accountNo).append("]");
        return builder.toString();
    }

    @Override
    protected final void reload() {
        // reload adds nothing to the template's own reload.
        super.reload();
    }
}
