/*
 * Draws the funds panel from FundsActivity's paint, colours and metrics and from TradeGlobals
 * data: a header with user name and account number, a currency selector row, then labels in two
 * columns. onDraw draws the labels and records the hit areas, and drawDetails then draws the
 * values right-aligned in yellow. onTouchEvent hit-tests against those recorded bounds, so the
 * account and currency tap areas are empty (all zero) until the first draw. A tap on a header
 * opens a dialog with the full text, and a tap on the selector opens the activity's currency
 * spinner.
 */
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

final class FundsPanelView extends View
{
  private FundsActivity activity;
  /**
   * Left bound of the account-number tap area; it is set to the right column's start in onDraw.
   */
  private int rightColumnX = 0;
  /**
   * Right bound of the account-number tap area: the text width minus the drawn user name's width.
   */
  private float rightLimitX = 0.0F;
  /**
   * Left bound of the currency selector tap area, where the currency label ends; it is updated
   * only when a currency is set.
   */
  private float labelEndX = 0.0F;
  /**
   * Right bound of the currency selector tap area, at the end of the padded currency name.
   */
  private float selectorRight = 0.0F;
  /**
   * Top and bottom of the selector tap area, half a line above and one line below the currency
   * row's baseline region.
   */
  private float selectorTop = 0.0F;
  private float selectorBottom = 0.0F;
  /**
   * Vertical distance between rows: 1.5 line heights, e.g. lineHeight 20 gives 30.
   */
  private int rowSpacing;

  public FundsPanelView(FundsActivity activity, Context context)
  {
    super(context);
    this.activity = activity;
    // Shifting right by one halves the line height, so 20 + 10 = 30.
    this.rowSpacing = (activity.lineHeight + (activity.lineHeight >> 1));
  }

  // draws the values of the account in the selected currency next to the labels of onDraw
  private void drawDetails(Canvas canvas)
  {
    // When several accounts share the currency, the last match in currencyRates wins because the
    // loop never breaks.
    AccountInfo account = new AccountInfo();
    for (int i = 0; i < TradeGlobals.currencyRates.size(); i++)
      if (this.activity.currency.equals(TradeGlobals.currencyRates.get(i).currency))
        account = TradeGlobals.currencyRates.get(i);
    if (account != null)
    {
      // Values are drawn right-aligned to the right edges of the two columns. Example: screenWidth
      // 480 and digitWidth 10 give rightEdge = 470 and leftEdge = 225.
      int rightEdge = -10 + this.activity.screenWidth;
      // Values in the left column end a digit's width before the midpoint. Labels in the right
      // column start a digit's width after it.
      int leftEdge = (rightEdge >> 1) - this.activity.digitWidth;
      // Addition binds tighter than the shift, so the term is (rowSpacing + lineHeight/2) doubled.
      // With lineHeight 20 and rowSpacing 30: 10 + 20 + (30 + 10) * 2 = 110.
      int balanceY = (this.activity.lineHeight >> 1) + this.activity.lineHeight + (this.rowSpacing + (this.activity.lineHeight >> 1) << 1);
      this.activity.paint.setColor(this.activity.yellowColor);
      // Commas are stripped before the value is parsed.
      String availableBalance = NumberUtil.format(NumberUtil.parseDouble(account.availableBalance.replaceAll(",", ""), 0.0D), 2);
      // Subtracting the measured width right-aligns the text so that it ends at leftEdge.
      canvas.drawText(availableBalance, leftEdge - this.activity.paint.measureText(availableBalance), balanceY, this.activity.paint);
      String purchasingPower = NumberUtil.format(NumberUtil.parseDouble(account.purchasingPower.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(purchasingPower, rightEdge - this.activity.paint.measureText(purchasingPower), balanceY, this.activity.paint);
      int mortgageY = balanceY + this.rowSpacing;
      String mortgageValue;
      // The literal "N/A" is drawn unchanged. A null value becomes an empty string and is parsed
      // with 0.0 as the default.
      if ((account.mortgageValue != null) && (account.mortgageValue.equals("N/A")))
        mortgageValue = account.mortgageValue;
      else
        mortgageValue = NumberUtil.format(NumberUtil.parseDouble(account.mortgageValue == null ? "" : account.mortgageValue.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(mortgageValue, leftEdge - this.activity.paint.measureText(mortgageValue), mortgageY, this.activity.paint);
      String marketValue = NumberUtil.format(NumberUtil.parseDouble(account.marketValue == null ? "" : account.marketValue.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(marketValue, rightEdge - this.activity.paint.measureText(marketValue), mortgageY, this.activity.paint);
      int creditY = mortgageY + this.rowSpacing;
      String creditLimit;
      // As with the mortgage value, an "N/A" credit limit is shown as text rather than parsed.
      if ((account.creditLimit != null) && (account.creditLimit.equals("N/A")))
      {
        if (account.creditLimit == null)
          creditLimit = "";
        else
          creditLimit = account.creditLimit;
      }
      else
        creditLimit = NumberUtil.format(NumberUtil.parseDouble(account.creditLimit == null ? "" : account.creditLimit.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(creditLimit, leftEdge - this.activity.paint.measureText(creditLimit), creditY, this.activity.paint);
      String cashOnHand = NumberUtil.format(NumberUtil.parseDouble(account.cashOnHand == null ? "" : account.cashOnHand.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(cashOnHand, rightEdge - this.activity.paint.measureText(cashOnHand), creditY, this.activity.paint);
      // Each further row of values is one rowSpacing lower, matching the step between label rows
      // in onDraw.
      int t1Y = creditY + this.rowSpacing;
      String t1Balance = NumberUtil.format(NumberUtil.parseDouble(account.t1Balance == null ? "" : account.t1Balance.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(t1Balance, leftEdge - this.activity.paint.measureText(t1Balance), t1Y, this.activity.paint);
      String interest = NumberUtil.format(NumberUtil.parseDouble(account.interestTotal == null ? "" : account.interestTotal.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(interest, rightEdge - this.activity.paint.measureText(interest), t1Y, this.activity.paint);
      int limitY = t1Y + this.rowSpacing;
      String tradingLimit = NumberUtil.format(NumberUtil.parseDouble(account.tradingLimit == null ? "" : account.tradingLimit.replaceAll(",", ""), 0.0D), 2);
      canvas.drawText(tradingLimit, leftEdge - this.activity.paint.measureText(tradingLimit), limitY, this.activity.paint);
    }
  }

  @Override
  protected final void onDraw(Canvas canvas)
  {
    // Any exception during drawing is printed, and the rest of that frame is skipped.
    try
    {
      // With screenWidth 480 and digitWidth 10: width = 470, the right column starts at
      // rightStart = 245 and the left column ends at leftEnd = 225.
      int width = -10 + this.activity.screenWidth;
      int rightStart = (width >> 1) + this.activity.digitWidth;
      int leftEnd = (width >> 1) - this.activity.digitWidth;
      // Header baseline at 1.5 line heights, e.g. 30 for lineHeight 20.
      int headerY = (this.activity.lineHeight >> 1) + this.activity.lineHeight;
      String userLabel = this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_user", "string"));
      String accountLabel = this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_acid", "string"));
      this.activity.paint.setColor(this.activity.labelColor);
      // The padding spaces are part of the measured width, so the user name is drawn after the
      // trailing gap.
      String userTitle = "   " + userLabel + "    ";
      // Draws an underline half a line below the header baseline and a filled triangle at its
      // right end. The triangle's corners are (w, y), (w, y+h/2) and (w-h/2, y+h/2), where w is
      // the title width.
      canvas.drawLine(0.0F, headerY + (this.activity.lineHeight >> 1), this.activity.paint.measureText(userTitle), headerY + (this.activity.lineHeight >> 1), this.activity.paint);
      Path userCorner = new Path();
      userCorner.moveTo(this.activity.paint.measureText(userTitle), headerY);
      userCorner.lineTo(this.activity.paint.measureText(userTitle), headerY + (this.activity.lineHeight >> 1));
      userCorner.lineTo(this.activity.paint.measureText(userTitle) - (this.activity.lineHeight >> 1), headerY + (this.activity.lineHeight >> 1));
      userCorner.close();
      canvas.drawPath(userCorner, this.activity.paint);
      // The account header repeats the same underline and triangle, shifted to start at
      // rightStart.
      String accountTitle = "   " + accountLabel + "    ";
      canvas.drawLine(rightStart, headerY + (this.activity.lineHeight >> 1), this.activity.paint.measureText(accountTitle) + rightStart, headerY + (this.activity.lineHeight >> 1), this.activity.paint);
      Path accountCorner = new Path();
      accountCorner.moveTo(rightStart + this.activity.paint.measureText(accountTitle), headerY);
      accountCorner.lineTo(rightStart + this.activity.paint.measureText(accountTitle), headerY + (this.activity.lineHeight >> 1));
      accountCorner.lineTo(rightStart + this.activity.paint.measureText(accountTitle) - (this.activity.lineHeight >> 1), headerY + (this.activity.lineHeight >> 1));
      accountCorner.close();
      canvas.drawPath(accountCorner, this.activity.paint);
      this.activity.paint.setColor(this.activity.labelColor);
      canvas.drawText(userTitle, 0.0F, headerY, this.activity.paint);
      this.activity.paint.setColor(this.activity.yellowColor);
      String userName;
      // The user name only gets the room between the label end and leftEnd, so it stays out of
      // the right column.
      if ((TradeGlobals.userName != null) && (!TradeGlobals.userName.equals("")))
        userName = FundsActivity.truncateToWidth(this.activity, leftEnd - this.activity.paint.measureText(userTitle), TradeGlobals.userName);
      else
        userName = "";
      canvas.drawText(userName, this.activity.paint.measureText(userTitle), headerY, this.activity.paint);
      this.activity.paint.setColor(this.activity.labelColor);
      // Stored for onTouchEvent as the left edge of the account tap area.
      this.rightColumnX = rightStart;
      canvas.drawText(accountTitle, rightStart, headerY, this.activity.paint);
      // With width 470 and a user name 100 pixels wide, rightLimitX is 370.
      this.rightLimitX = (width - this.activity.paint.measureText(userName));
      this.activity.paint.setColor(this.activity.yellowColor);
      String accountNo;
      if ((TradeGlobals.accountNo != null) && (!TradeGlobals.accountNo.equals("")))
        accountNo = TradeGlobals.accountNo;
      else
        accountNo = "";
      // The account number starts right after the padded account title.
      canvas.drawText(accountNo, rightStart + this.activity.paint.measureText(accountTitle), headerY, this.activity.paint);
      // With lineHeight 20: rowY 60 and currencyY 70, so the selector tap area spans y 50 to 80.
      int rowY = headerY + this.rowSpacing;
      int currencyY = rowY + (this.activity.lineHeight >> 1);
      this.selectorTop = (currencyY - this.activity.lineHeight);
      this.selectorBottom = (currencyY + (this.activity.lineHeight >> 1));
      this.activity.paint.setColor(this.activity.labelColor);
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_ccy_type_selection", "string")), 0.0F, currencyY, this.activity.paint);
      // Without a currency, no selector is drawn and its stored x bounds keep their previous
      // values.
      if (this.activity.currency != null)
      {
        String currencyText = "    " + TradeTextResolver.getCcyName(this.activity.resources, this.activity.currency, this.activity.currency) + "    ";
        // Measured without padding, so the padded currency text begins right where the label ends.
        this.labelEndX = this.activity.paint.measureText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "trade_ccy_type_selection", "string")));
        canvas.drawText(currencyText, this.labelEndX, currencyY, this.activity.paint);
        // Stored for onTouchEvent as the right edge of the selector, which ends after the currency
        // name's trailing spaces.
        this.selectorRight = (this.labelEndX + this.activity.paint.measureText(currencyText));
        canvas.drawLine(this.labelEndX, currencyY + (this.activity.lineHeight >> 1), this.selectorRight, currencyY + (this.activity.lineHeight >> 1), this.activity.paint);
        Path currencyCorner = new Path();
        currencyCorner.moveTo(this.selectorRight, currencyY);
        currencyCorner.lineTo(this.selectorRight, currencyY + (this.activity.lineHeight >> 1));
        currencyCorner.lineTo(this.selectorRight - (this.activity.lineHeight >> 1), currencyY + (this.activity.lineHeight >> 1));
        currencyCorner.close();
        canvas.drawPath(currencyCorner, this.activity.paint);
      }
      // Five label rows follow, each one rowSpacing apart: left-column labels at x 0 and
      // right-column labels at rightStart.
      int balanceY = currencyY + this.rowSpacing;
      this.activity.paint.setColor(this.activity.labelColor);
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_available_balance_label", "string")), 0.0F, balanceY, this.activity.paint);
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_purchasing_power", "string")), rightStart, balanceY, this.activity.paint);
      int mortgageY = balanceY + this.rowSpacing;
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_mortgage_value", "string")), 0.0F, mortgageY, this.activity.paint);
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_holding_value", "string")), rightStart, mortgageY, this.activity.paint);
      int creditY = mortgageY + this.rowSpacing;
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_credit_limit", "string")), 0.0F, creditY, this.activity.paint);
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_cash_onhold_label", "string")), rightStart, creditY, this.activity.paint);
      int t1Y = creditY + this.rowSpacing;
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_T1_balance", "string")), 0.0F, t1Y, this.activity.paint);
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_interest", "string")), rightStart, t1Y, this.activity.paint);
      int limitY = t1Y + this.rowSpacing;
      canvas.drawText(this.activity.context.getString(ResourceUtil.getResourceId(this.activity.context, "ind_trade_trading_limit", "string")), 0.0F, limitY, this.activity.paint);
      // Called last, so the values are drawn in yellow after every label.
      drawDetails(canvas);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // The size the super call sets is replaced straight away by setMeasuredDimension.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
    // The height fits eight rows, e.g. 8 * 30 = 240 pixels.
    setMeasuredDimension(width, 8 * this.rowSpacing);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    int x = (int)event.getX();
    int y = (int)event.getY();
    // The user-name tap area is x from 0 to half the screen minus a digit, and y from half a line
    // to two lines. With screenWidth 480, digitWidth 10 and lineHeight 20, that is x below 230 and
    // y from 10 to 40.
    if ((x > 0) && (x < (this.activity.screenWidth >> 1) - this.activity.digitWidth) && (y > this.activity.lineHeight >> 1) && (y < this.activity.lineHeight << 1))
      new AlertDialog.Builder(this.activity).setTitle(ResourceUtil.getResourceId(this.activity.context, "trade_user", "string")).setMessage(TradeGlobals.userName).setPositiveButton(ResourceUtil.getResourceId(this.activity.context, "dialog_ok", "string"), new FundsBalanceDialogListener(this)).create().show();
    else if ((x > this.rightColumnX) && (x < this.rightLimitX) && (y > this.activity.lineHeight >> 1) && (y < this.activity.lineHeight << 1))
      new AlertDialog.Builder(this.activity).setTitle(ResourceUtil.getResourceId(this.activity.context, "trade_acid", "string")).setMessage(TradeGlobals.accountNo).setPositiveButton(ResourceUtil.getResourceId(this.activity.context, "dialog_ok", "string"), new FundsAcidDialogListener(this)).create().show();
    else if ((x > this.labelEndX) && (x < this.selectorRight) && (y > this.selectorTop) && (y < this.selectorBottom) && (this.activity.currencySpinner != null) && (this.activity.currencySpinner.isEnabled()))
      this.activity.currencySpinner.performClick();
    // Returning false means the view does not claim the gesture, so each check acts only on the
    // initial down event.
    return false;
  }
}
