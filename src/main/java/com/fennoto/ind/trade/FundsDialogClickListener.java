/*
 * Dialog click handler that takes a FundsActivity; its constructor and onClick are empty, so a
 * click adds no effect of its own.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class FundsDialogClickListener
  implements DialogInterface.OnClickListener
{
  FundsDialogClickListener(FundsActivity activity)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
