/*
 * Key listener for the login dialog that dismisses it on the back key. It returns false for every
 * key, so no key event is consumed here.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginKeyListener
  implements DialogInterface.OnKeyListener
{
  private LoginActivity activity;

  LoginKeyListener(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
      this.activity.loginDialog.dismiss();
    // Not consuming the event leaves the dialog's own key handling in place.
    return false;
  }
}
