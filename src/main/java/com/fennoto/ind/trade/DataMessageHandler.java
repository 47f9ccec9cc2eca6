/*
 * Reacts to three message codes sent to a data-table screen and reads the activity's fields
 * directly. Code 0 takes a finished K-line model (state 1) from the shared DataService instance
 * and opens the K-line screen for the stock selected in the market table. Code 1 repaints the
 * table from the activity's response and cell values, then reports a trade message when needed.
 * Code 2 starts a DataTableLoader on a new thread. Codes 0 and 1 both dismiss the loading view
 * when one exists.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.CommonUtil;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.ResourceUtil;

final class DataMessageHandler extends Handler {
    DataTableTemplateActivity activity;
    DataMessageHandler(DataTableTemplateActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            DataService dataService = DataService.getInstance(0);
            // A K-line screen opens only when the model is present, has state 1 and is a
            // KLineData; in any other case code 0 just dismisses the loading view.
            if (dataService.model!=null &&
                    dataService.model.state==1 &&
                    dataService.model instanceof KLineData) {
                // Pending requests are stopped before leaving this screen.
                activity.cancelQuery();
                String[] values = MarketDataTableUITemplate.getSelectedStock();
                // Only element 0 of the selected stock, its code, goes into the id list; element 1
                // is used only in the title.
                String[] ids = {values[0]};
                // The title is the name followed by the formatted code in brackets, that is
                // values[1] + "[" + formatted values[0] + "]".
                String title = values[1] + "[" + CommonUtil.formatStockCode(values[0]) + "]";
                ResourceUtil.klinePending = false;
                KLineData kline = (KLineData) dataService.model;
                // The model is cleared once taken, so a repeated code-0 message finds it null and
                // does not open the same K-line again.
                dataService.model=null;
                Intent intent = new Intent();
                intent.setClass(activity, KLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("ids", ids);
                bundle.putString("title", title);
                bundle.putSerializable("kline", kline);
                bundle.putInt("accuracy", 3);

                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                // The data screen closes itself only when isNeedToFinish returns true; otherwise
                // it stays below the K-line screen.
                if (activity.isNeedToFinish()) {
                    activity.finish();
                }
            }
            // This dismissal runs whether or not a K-line screen was opened.
            if (activity.loadingView!=null)
            activity.loadingView.dismiss();
            break;
        case 1:
            try {
                // Both row colour arrays are computed before the table null check, so an exception
                // while computing them goes straight to the catch block.
                int[] secondTableRowColorArray = activity.getColorArray(activity.response);
                int[] firstTableRowColorArray = activity.getMarkColorArray(activity.response);
                if (activity.tableView!=null) {
                    activity.tableView.setSecondTableRowColorArray(secondTableRowColorArray);
                    activity.tableView.setFirstTableRowColorArray(firstTableRowColorArray);
                    activity.tableView.setCellValues(activity.cellValues);
                    activity.tableView.refresh(false);
                }
                // A code other than "1" shows that code's message. A null or empty response
                // shows the "-32" message instead.
                if (activity.response!=null &&
                        !"1".equals(activity.response.code)) {
                    TradeTextResolver.showTradeMessage(activity, activity.response.code);
                } else
                if (activity.response==null ||
                        activity.response.getItems().size()==0){
                    TradeTextResolver.showTradeMessage(activity, "-32");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // On any exception the table is emptied and redrawn, and the finally block still
                // dismisses the loading view.
                activity.tableView.setCellValues(null);
                activity.tableView.refresh(false);
            }
            finally {
                if (activity.loadingView!=null) {
                    activity.loadingView.dismiss();
                }
            }
            break;
        case 2:
            // This handler is passed to the loader, and the load runs on its own thread rather
            // than on this handler's thread.
            Thread clearThread = new Thread(new DataTableLoader(
                    this));
            clearThread.start();
            break;
        default:
            break;
        }
    }
}
