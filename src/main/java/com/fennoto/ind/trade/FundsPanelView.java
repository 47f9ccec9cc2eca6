package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.service.TradeGlobals;

/**
 * Draws the user and account header, the currency selector row and the balance rows of the funds
 * screen. It also maps taps on the header and the selector to dialogs or the currency spinner.
 */
final class FundsPanelView extends View
{
  private FundsActivity activity;
  private int rightColumnX = 0;
  private float rightLimitX = 0.0F;
  private float labelEndX = 0.0F;
  private float selectorRight = 0.0F;
  private float selectorTop = 0.0F;
  private float selectorBottom = 0.0F;
  private int rowSpacing;

  public FundsPanelView(FundsActivity paramFundsActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramFundsActivity;
    // One and a half lines, using an integer shift: lineHeight 20 gives 30, and lineHeight 15
    // gives 15 + 7 = 22.
    this.rowSpacing = (paramFundsActivity.lineHeight + (paramFundsActivity.lineHeight >> 1));
  }

  // draws the values of the account in the selected currency next to the labels of onDraw
  private void drawDetails(Canvas paramCanvas)
  {
    // When several accounts share the currency, the last match in currencyRates wins because the
    // loop never breaks.
    AccountInfo localAccountInfo = new AccountInfo();
    for (int i = 0; i < TradeGlobals.currencyRates.size(); i++)
      if (this.activity.currency.equals(((AccountInfo)TradeGlobals.currencyRates.get(i)).currency))
        localAccountInfo = (AccountInfo)TradeGlobals.currencyRates.get(i);
    if (localAccountInfo != null)
    {
      // j is the right edge of the right column and k the right edge of the left column. Values
      // are drawn right-aligned to these edges. Example: screenWidth 480 and digitWidth 10 give j
      // = 470 and k = 225.
      int j = -10 + this.activity.screenWidth;
      int k = (j >> 1) - this.activity.digitWidth;
      // + binds tighter than <<, so this is 1.5 lines plus 2 * (rowSpacing + lineHeight/2). With
      // lineHeight 20 that is 30 + 80 = 110, half a line below the balance labels at 100 in
      // onDraw.
      int m = (this.activity.lineHeight >> 1) + this.activity.lineHeight + (this.rowSpacing + (this.activity.lineHeight >> 1) << 1);
      this.activity.paint.setColor(this.activity.yellowColor);
      // Commas are stripped before the value is parsed.
      String str1 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.availableBalance.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str1, k - this.activity.paint.measureText(str1), m, this.activity.paint);
      String str2 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.purchasingPower.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str2, j - this.activity.paint.measureText(str2), m, this.activity.paint);
      int n = m + this.rowSpacing;
      String str3;
      // The literal "N/A" is drawn unchanged instead of being formatted.
      if ((localAccountInfo.mortgageValue != null) && (localAccountInfo.mortgageValue.equals("N/A")))
        str3 = localAccountInfo.mortgageValue;
      else
        str3 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.mortgageValue == null ? "" : localAccountInfo.mortgageValue.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str3, k - this.activity.paint.measureText(str3), n, this.activity.paint);
      // A null field is passed on as an empty string.
      String str4 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.marketValue == null ? "" : localAccountInfo.marketValue.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str4, j - this.activity.paint.measureText(str4), n, this.activity.paint);
      int i1 = n + this.rowSpacing;
      String str5;
      if ((localAccountInfo.creditLimit != null) && (localAccountInfo.creditLimit.equals("N/A")))
      {
        if (localAccountInfo.creditLimit == null)
          str5 = "";
        else
          str5 = localAccountInfo.creditLimit;
      }
      else
        str5 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.creditLimit == null ? "" : localAccountInfo.creditLimit.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str5, k - this.activity.paint.measureText(str5), i1, this.activity.paint);
      String str6 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.cashOnHand == null ? "" : localAccountInfo.cashOnHand.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str6, j - this.activity.paint.measureText(str6), i1, this.activity.paint);
      int i2 = i1 + this.rowSpacing;
      String str7 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.t1Balance == null ? "" : localAccountInfo.t1Balance.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str7, k - this.activity.paint.measureText(str7), i2, this.activity.paint);
      String str8 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.interestTotal == null ? "" : localAccountInfo.interestTotal.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str8, j - this.activity.paint.measureText(str8), i2, this.activity.paint);
      int i3 = i2 + this.rowSpacing;
      String str9 = NumberUtil.format(NumberUtil.parseDouble(localAccountInfo.tradingLimit == null ? "" : localAccountInfo.tradingLimit.replaceAll(",", ""), 0.0D), 2);
      paramCanvas.drawText(str9, k - this.activity.paint.measureText(str9), i3, this.activity.paint);
    }
  }

  /**
   * Any exception while drawing is printed and ends the frame. A drawDetails failure therefore
   * leaves the labels drawn but no values.
   */
  @Override
  protected final void onDraw(Canvas paramCanvas)
  {
    try
    {
      // With screenWidth 480 and digitWidth 10: i = 470, the right column starts at j = 245 and
      // the left column ends at k = 225.
      int i = -10 + this.activity.screenWidth;
      int j = (i >> 1) + this.activity.digitWidth;
      int k = (i >> 1) - this.activity.digitWidth;
      // First baseline: lineHeight 20 gives 10 + 20 = 30.
      int m = (this.activity.lineHeight >> 1) + this.activity.lineHeight;
      String str1 = this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_user", "string"));
      String str2 = this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_acid", "string"));
      this.activity.paint.setColor(this.activity.labelColor);
      // The padding makes the underline and corner triangle extend past the label text.
      String str3 = "   " + str1 + "    ";
      // The underline sits half a line below the baseline. The filled triangle at its right end
      // spans the same half line.
      paramCanvas.drawLine(0.0F, m + (this.activity.lineHeight >> 1), this.activity.paint.measureText(str3), m + (this.activity.lineHeight >> 1), this.activity.paint);
      Path localPath1 = new Path();
      localPath1.moveTo(this.activity.paint.measureText(str3), m);
      localPath1.lineTo(this.activity.paint.measureText(str3), m + (this.activity.lineHeight >> 1));
      localPath1.lineTo(this.activity.paint.measureText(str3) - (this.activity.lineHeight >> 1), m + (this.activity.lineHeight >> 1));
      localPath1.close();
      paramCanvas.drawPath(localPath1, this.activity.paint);
      String str4 = "   " + str2 + "    ";
      paramCanvas.drawLine(j, m + (this.activity.lineHeight >> 1), this.activity.paint.measureText(str4) + j, m + (this.activity.lineHeight >> 1), this.activity.paint);
      Path localPath2 = new Path();
      localPath2.moveTo(j + this.activity.paint.measureText(str4), m);
      localPath2.lineTo(j + this.activity.paint.measureText(str4), m + (this.activity.lineHeight >> 1));
      localPath2.lineTo(j + this.activity.paint.measureText(str4) - (this.activity.lineHeight >> 1), m + (this.activity.lineHeight >> 1));
      localPath2.close();
      paramCanvas.drawPath(localPath2, this.activity.paint);
      this.activity.paint.setColor(this.activity.labelColor);
      paramCanvas.drawText(str3, 0.0F, m, this.activity.paint);
      this.activity.paint.setColor(this.activity.yellowColor);
      String str5;
      // The user name only gets the room between the label end and k, so it stays out of the right
      // column.
      if ((TradeGlobals.userName != null) && (!TradeGlobals.userName.equals("")))
        str5 = FundsActivity.truncateToWidth(this.activity, k - this.activity.paint.measureText(str3), TradeGlobals.userName);
      else
        str5 = "";
      paramCanvas.drawText(str5, this.activity.paint.measureText(str3), m, this.activity.paint);
      this.activity.paint.setColor(this.activity.labelColor);
      // onTouchEvent uses rightColumnX as the left edge of the account-ID tap area. It is only
      // valid after a draw.
      this.rightColumnX = j;
      paramCanvas.drawText(str4, j, m, this.activity.paint);
      this.rightLimitX = (i - this.activity.paint.measureText(str5));
      this.activity.paint.setColor(this.activity.yellowColor);
      String str7;
      if ((TradeGlobals.accountNo != null) && (!TradeGlobals.accountNo.equals("")))
        str7 = TradeGlobals.accountNo;
      else
        str7 = "";
      paramCanvas.drawText(str7, j + this.activity.paint.measureText(str4), m, this.activity.paint);
      int n = m + this.rowSpacing;
      // Currency row baseline: 30 + 30 + 10 = 70 with lineHeight 20.
      int i1 = n + (this.activity.lineHeight >> 1);
      // Tap box for the currency selector runs from one line above the baseline to half a line
      // below it.
      this.selectorTop = (i1 - this.activity.lineHeight);
      this.selectorBottom = (i1 + (this.activity.lineHeight >> 1));
      this.activity.paint.setColor(this.activity.labelColor);
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_ccy_type_selection", "string")), 0.0F, i1, this.activity.paint);
      // Without a currency, the selector bounds keep their last values. They start at 0, so there
      // is no tap area before the first draw with a currency.
      if (this.activity.currency != null)
      {
        String str11 = "    " + TradeTextResolver.getCcyName(this.activity.resources, this.activity.currency, this.activity.currency) + "    ";
        this.labelEndX = this.activity.paint.measureText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_ccy_type_selection", "string")));
        paramCanvas.drawText(str11, this.labelEndX, i1, this.activity.paint);
        this.selectorRight = (this.labelEndX + this.activity.paint.measureText(str11));
        paramCanvas.drawLine(this.labelEndX, i1 + (this.activity.lineHeight >> 1), this.selectorRight, i1 + (this.activity.lineHeight >> 1), this.activity.paint);
        Path localPath3 = new Path();
        localPath3.moveTo(this.selectorRight, i1);
        localPath3.lineTo(this.selectorRight, i1 + (this.activity.lineHeight >> 1));
        localPath3.lineTo(this.selectorRight - (this.activity.lineHeight >> 1), i1 + (this.activity.lineHeight >> 1));
        localPath3.close();
        paramCanvas.drawPath(localPath3, this.activity.paint);
      }
      // Label rows follow at rowSpacing steps: 100, 130, 160, 190 and 220 with lineHeight 20.
      int i2 = i1 + this.rowSpacing;
      this.activity.paint.setColor(this.activity.labelColor);
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_available_balance_label", "string")), 0.0F, i2, this.activity.paint);
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_purchasing_power", "string")), j, i2, this.activity.paint);
      int i3 = i2 + this.rowSpacing;
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_mortgage_value", "string")), 0.0F, i3, this.activity.paint);
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_holding_value", "string")), j, i3, this.activity.paint);
      int i4 = i3 + this.rowSpacing;
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_credit_limit", "string")), 0.0F, i4, this.activity.paint);
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_cash_onhold_label", "string")), j, i4, this.activity.paint);
      int i5 = i4 + this.rowSpacing;
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_T1_balance", "string")), 0.0F, i5, this.activity.paint);
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_interest", "string")), j, i5, this.activity.paint);
      int i6 = i5 + this.rowSpacing;
      paramCanvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_trading_limit", "string")), 0.0F, i6, this.activity.paint);
      drawDetails(paramCanvas);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Takes the full display width. Eight rows of rowSpacing make the height: 240 with lineHeight
   * 20, enough for the last value baseline at 230.
   */
  @Override
  protected final void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
    int i = this.activity.getWindowManager().getDefaultDisplay().getWidth();
    this.activity.getWindowManager().getDefaultDisplay().getHeight();
    setMeasuredDimension(i, 8 * this.rowSpacing);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    int i = (int)paramMotionEvent.getX();
    int j = (int)paramMotionEvent.getY();
    // Header row hit band runs from half a line to two lines down: 10 to 40 around baseline 30
    // when lineHeight is 20.
    if ((i > 0) && (i < (this.activity.screenWidth >> 1) - this.activity.digitWidth) && (j > this.activity.lineHeight >> 1) && (j < this.activity.lineHeight << 1))
      new AlertDialog.Builder(this.activity).setTitle(ResourceUtil.getResourceId(this.activity.context, "trade_user", "string")).setMessage(TradeGlobals.userName).setPositiveButton(ResourceUtil.getResourceId(this.activity.context, "dialog_ok", "string"), new FundsBalanceDialogListener(this)).create().show();
    else if ((i > this.rightColumnX) && (i < this.rightLimitX) && (j > this.activity.lineHeight >> 1) && (j < this.activity.lineHeight << 1))
      new AlertDialog.Builder(this.activity).setTitle(ResourceUtil.getResourceId(this.activity.context, "trade_acid", "string")).setMessage(TradeGlobals.accountNo).setPositiveButton(ResourceUtil.getResourceId(this.activity.context, "dialog_ok", "string"), new FundsAcidDialogListener(this)).create().show();
    else if ((i > this.labelEndX) && (i < this.selectorRight) && (j > this.selectorTop) && (j < this.selectorBottom) && (this.activity.currencySpinner != null) && (this.activity.currencySpinner.isEnabled()))
      this.activity.currencySpinner.performClick();
    // Returning false on ACTION_DOWN stops the rest of the gesture from arriving, so each
    // touch-down is handled once.
    return false;
  }
}
