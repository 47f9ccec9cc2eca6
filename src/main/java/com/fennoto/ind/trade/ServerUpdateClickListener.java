/*
 * Confirm-button handler on the login screen that refreshes the server list. It updates the
 * servers in the database through initInfo, rebuilds the activity's server setup from that
 * database, and then shows a long toast confirming the update.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.widget.Toast;

final class ServerUpdateClickListener
  implements DialogInterface.OnClickListener
{
  private LoginActivity activity;

  ServerUpdateClickListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Servers are updated in the database first so that setupServers reads the new list.
   */
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.initInfo.updateServers(this.activity.database, this.activity.resources);
    this.activity.setupServers(this.activity.database, this.activity.resources, this.activity.getApplicationContext());
    // The toast is shown once both calls have returned, with no check on their outcome.
    Toast.makeText(this.activity, "更新服务器成功!", Toast.LENGTH_LONG).show();
  }
}
