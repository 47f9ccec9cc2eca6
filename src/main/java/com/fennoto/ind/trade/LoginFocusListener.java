/*
 * Focus listener for the login screen whose callback is empty, so focus changes do nothing here.
 */
package com.fennoto.ind.trade;

import android.view.View;

final class LoginFocusListener
  implements View.OnFocusChangeListener
{
  LoginFocusListener(LoginActivity activity)
  {
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
  }
}
