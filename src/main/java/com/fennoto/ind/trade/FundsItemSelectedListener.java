package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.ind.trade.entity.EmptyOrderList;

final class FundsItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  private FundsActivity activity;
  /**
   * May be null; onItemSelected checks it before use.
   */
  private final EmptyOrderList callback;

  FundsItemSelectedListener(FundsActivity paramFundsActivity, EmptyOrderList paramEmptyOrderList)
  {
    this.activity = paramFundsActivity;
    this.callback = paramEmptyOrderList;
  }

  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (this.callback != null)
    {
      EmptyOrderList localEmptyOrderList = this.callback;
    }
  }

  /**
   * Having no selection needs no handling.
   */
  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }
}
