package com.fennoto.ind.trade;

import com.fennoto.common.common.component.ItemClickListener;

/**
 * Passes the clicked row position on to openStockDetail.
 */
final class FundsCallbackListener
  implements ItemClickListener
{
  private FundsActivity activity;

  FundsCallbackListener(FundsActivity paramFundsActivity)
  {
    this.activity = paramFundsActivity;
  }

  public final void onItemClick(int paramInt)
  {
    this.activity.openStockDetail(paramInt);
  }
}
