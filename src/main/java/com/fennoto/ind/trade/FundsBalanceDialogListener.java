/*
 * OK-button handler for the user-name dialog that FundsPanelView raises; it does nothing, so the
 * button just closes the dialog.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

final class FundsBalanceDialogListener
  implements DialogInterface.OnClickListener
{
  FundsBalanceDialogListener(FundsPanelView view)
  {
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
