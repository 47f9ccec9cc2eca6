/*
 * Click listener that calls reload on its OrderList for every click, whatever view was clicked.
 */
package com.fennoto.ind.trade;

import android.view.View;

final class OrderListClickListener
  implements View.OnClickListener
{
  private OrderList orderList;

  OrderListClickListener(OrderList orderList)
  {
    this.orderList = orderList;
  }

  @Override
  public final void onClick(View view)
  {
    this.orderList.reload();
  }
}
