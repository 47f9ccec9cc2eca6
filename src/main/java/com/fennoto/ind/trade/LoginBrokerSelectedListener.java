/*
 * Handles a broker choice on the login screen. It records the index on the activity and its
 * adapter, and stores the broker code in the trade_brokers_selection table as a single row. The
 * table is queried first: if a row exists, its broker code is updated, otherwise a row with code
 * and index is inserted. The cursor is then closed, and LoginActivity.openActivity runs with the
 * chosen broker code.
 */
package com.fennoto.ind.trade;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.service.DatabaseHelper;

final class LoginBrokerSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  private LoginActivity activity;
  private final Context context;
  private final DatabaseHelper database;
  private final Resources resources;

  LoginBrokerSelectedListener(LoginActivity activity, DatabaseHelper database, Context context, Resources resources)
  {
    this.activity = activity;
    this.database = database;
    this.context = context;
    this.resources = resources;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.brokerIndex = position;
    this.activity.brokerAdapter.setSelectedPosition(this.activity.brokerIndex);
    // The check reads at most one row, so the table is treated as holding a single stored
    // selection.
    Cursor cursor = this.database.query("select brokercode from trade_brokers_selection limit 1");
    // the stored selection is updated if a row exists, else inserted
    if ((cursor != null) && (cursor.getCount() > 0))
    {
      // position indexes activity.brokers, so it must lie within that array. The update changes
      // only brokercode and leaves the stored index as it was.
      Object[] args = { String.valueOf(this.activity.brokers[position]) };
      this.database.execute("update trade_brokers_selection set brokercode=?", args);
    }
    else
    {
      Object[] args = { String.valueOf(this.activity.brokers[position]), Integer.valueOf(position) };
      // The borkerindex column name is used exactly as it is spelled in the table.
      this.database.execute("insert into trade_brokers_selection(brokercode, borkerindex) values(?, ?)", args);
    }
    // The cursor is closed after either branch and before openActivity runs.
    if (cursor != null)
      cursor.close();
    // openActivity receives the broker's toString value, which is the same text that was stored.
    LoginActivity.openActivity(this.activity, this.activity.brokers[position].toString(), this.context, this.resources);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }
}
