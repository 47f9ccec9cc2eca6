package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class LoginKeyListener
  implements DialogInterface.OnKeyListener
{
  private LoginActivity activity;

  LoginKeyListener(LoginActivity paramLoginActivity)
  {
    this.activity = paramLoginActivity;
  }

  /**
   * Returning false leaves every key, back included, to the dialog's own handling.
   */
  @Override
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 is the back key
    if (paramInt == 4)
      this.activity.loginDialog.dismiss();
    return false;
  }
}
