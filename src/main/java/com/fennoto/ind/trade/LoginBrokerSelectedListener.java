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

  LoginBrokerSelectedListener(LoginActivity paramLoginActivity, DatabaseHelper paramDatabaseHelper, Context paramContext, Resources paramResources)
  {
    this.activity = paramLoginActivity;
    this.database = paramDatabaseHelper;
    this.context = paramContext;
    this.resources = paramResources;
  }

  /**
   * The spinner position must be a valid index into activity.brokers. The order is: record the
   * selection, highlight it in the adapter, persist it, and apply the broker last.
   */
  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.brokerIndex = paramInt;
    this.activity.brokerAdapter.setSelectedPosition(this.activity.brokerIndex);
    // The table is treated as holding at most one row. The update has no WHERE clause, so it
    // rewrites every row.
    Cursor localCursor = this.database.query("select brokercode from trade_brokers_selection limit 1");
    // the stored selection is updated if a row exists, else inserted
    if ((localCursor != null) && (localCursor.getCount() > 0))
    {
      Object[] arrayOfObject1 = { "" + String.valueOf(this.activity.brokers[paramInt]) };
      this.database.execute("update trade_brokers_selection set brokercode=?", arrayOfObject1);
    }
    else
    {
      // A null cursor is handled as an empty table and takes the insert path.
      Object[] arrayOfObject2 = { "" + String.valueOf(this.activity.brokers[paramInt]), Integer.valueOf(paramInt) };
      this.database.execute("insert into trade_brokers_selection(brokercode, borkerindex) values(?, ?)", arrayOfObject2);
    }
    // The cursor is closed after either branch and before applyBroker runs.
    if (localCursor != null)
      localCursor.close();
    LoginActivity.openActivity(this.activity, this.activity.brokers[paramInt].toString(), this.context, this.resources);
  }

  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }
}
