/*
 * Turns the currency spinner's choice into FundsActivity.currency and asks the activity's data
 * view to redraw.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

final class CurrencySpinnerListener
  implements AdapterView.OnItemSelectedListener
{
  private FundsActivity activity;

  CurrencySpinnerListener(FundsActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Position 0 selects HKD and position 1 selects CNY; any other position keeps the current
    // currency but still triggers the redraw.
    switch (position)
    {
    case 0:
      this.activity.currency = "HKD";
      break;
    case 1:
      this.activity.currency = "CNY";
      break;
    default:
      break;
    }
    this.activity.dataView.postInvalidate();
  }

  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
