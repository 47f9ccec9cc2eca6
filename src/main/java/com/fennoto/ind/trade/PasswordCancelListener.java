/*
 * Cancel listener for the trade password prompt; it ignores its dialog argument and does nothing,
 * so no password is stored and no order is submitted.
 */
package com.fennoto.ind.trade;

import android.content.DialogInterface;

/**
 * <p>Description:密码输入框取消按钮Listener</p>
 */
final class PasswordCancelListener implements DialogInterface.OnClickListener {

    PasswordCancelListener(OrderConfirmDialog dialog) {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
