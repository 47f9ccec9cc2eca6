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
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // swallow the back key so the dialog cannot be dismissed
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_BACK:
      return true;
    default:
      return false;
    }
  }
}
