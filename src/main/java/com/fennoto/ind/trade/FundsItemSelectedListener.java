/*
 * Spinner selection listener for the funds screen that holds the activity and an account list.
 * Neither callback changes any state, so selecting or clearing an item leaves the screen as it is.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.ind.trade.entity.EmptyOrderList;

final class FundsItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  private FundsActivity activity;
  /**
   * May be null; onItemSelected checks for null before it reads the list.
   */
  private final EmptyOrderList accounts;

  FundsItemSelectedListener(FundsActivity activity, EmptyOrderList accounts)
  {
    this.activity = activity;
    this.accounts = accounts;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.accounts != null)
    {
      EmptyOrderList accountList = this.accounts;
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
