/*
 * Row clicks in the funds table open the stock detail for the clicked position through
 * FundsActivity.
 */
package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ItemClickListener;

final class FundsCallbackListener
  implements ItemClickListener
{
  private FundsActivity activity;

  FundsCallbackListener(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(int position)
  {
    this.activity.openStockDetail(position);
  }
}
