package com.fennoto.ind.trade;

import android.os.Handler;
import android.os.Message;

final class OrderListHandler extends Handler
{
  private OrderList orderList;

  OrderListHandler(OrderList orderList)
  {
    this.orderList = orderList;
  }

  /**
   * msg.obj must not be null. Push keys are compared as exact strings, and any other key
   * never triggers a reload.
   */
  @Override
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    String action = msg.obj.toString();
    // reload only when the pushed data belongs to the shown list
    if ("push_cash_accesss".equals(action) ? this.orderList.listType == 8
        : "push_stock_accesss".equals(action) ? this.orderList.listType == 9
        : "push_today_order".equals(action) && ((this.orderList.listType == 1) || (this.orderList.listType == 2) || (this.orderList.listType == 3) || (this.orderList.listType == 6)))
      this.orderList.reload();
  }
}
