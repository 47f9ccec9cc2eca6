package com.fennoto.ind.trade;

import android.view.View;

final class OrderListClickListener
  implements View.OnClickListener
{
  private OrderList orderList;

  OrderListClickListener(OrderList paramOrderList)
  {
    this.orderList = paramOrderList;
  }

  /**
   * Any click on the bound view reloads the whole list.
   */
  @Override
  public final void onClick(View paramView)
  {
    this.orderList.reload();
  }
}
