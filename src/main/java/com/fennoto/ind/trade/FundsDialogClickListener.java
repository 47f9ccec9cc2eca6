package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class FundsDialogClickListener
  implements DialogInterface.OnClickListener
{
  FundsDialogClickListener(FundsActivity paramFundsActivity)
  {
  }

  /**
   * The dialog closes itself on a button press, so no work is needed here.
   */
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
  }
}
