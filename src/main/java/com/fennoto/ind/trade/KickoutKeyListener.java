package com.fennoto.ind.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KickoutKeyListener
  implements DialogInterface.OnKeyListener
{
  /**
   * Returning true consumes the event. All other keys return false and keep their default
   * handling.
   */
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // swallow the back key so the dialog cannot be dismissed
    switch (paramInt)
    {
    case 4:
      return true;
    default:
      return false;
    }
  }
}
