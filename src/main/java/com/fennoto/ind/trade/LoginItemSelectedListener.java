/*
 * Server selection listener for the login screen. It stores the chosen index on the activity,
 * clears TradeService.dataService, and then fetches the TradeService instance for that index into
 * the activity's tradeService field.
 */
package com.fennoto.ind.trade;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.ind.trade.service.TradeService;

final class LoginItemSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  private LoginActivity activity;

  LoginItemSelectedListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.serverIndex = position;
    // The static data service is cleared before getInstance is called for the new index.
    TradeService.dataService = null;
    this.activity.tradeService = TradeService.getInstance(this.activity.serverIndex);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
