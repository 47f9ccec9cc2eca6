/*
 * Touch listener for the login screen that does nothing and returns false, so touches are never
 * consumed and reach the view's normal handling.
 */
package com.fennoto.ind.trade;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener
  implements View.OnTouchListener
{
  LoginTouchListener(LoginActivity activity)
  {
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    return false;
  }
}
