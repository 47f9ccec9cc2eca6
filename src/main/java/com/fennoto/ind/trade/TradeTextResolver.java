package com.fennoto.ind.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.widget.Toast;

import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.BaseResult;
import com.fennoto.ind.trade.service.ErrorCodeMapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns trade codes into display names and shows trade messages. The static caches are filled once
 * and kept for the life of the process.
 */
public class TradeTextResolver
{
  private static Resources resources;
  private static String[] marketCodes = null;
  private static String[] marketNames = null;
  private static Map marketNameMap = null;
  private static Map ccyNameMap = null;
  private static Map orderStatusMap = null;
  private static Map orderSideMap = null;
  private static Map tradeTypeMap = null;
  private static String[] marketNamesTaiwan = null;
  private static Map marketNameMapTaiwan = null;
  private static Map ccyNameMapTaiwan = null;
  private static Map orderStatusMapTaiwan = null;
  private static Map orderSideMapTaiwan = null;
  private static Map tradeTypeMapTaiwan = null;
  private static AlertDialog kickoutDialog = null;

  /**
   * Returns the market name for code paramString1. It returns paramString2 when the code is
   * unknown or maps to an empty string.
   */
  public static String getMarketName(Resources paramResources, String paramString1, String paramString2)
  {
    Locale localLocale = paramResources.getConfiguration().locale;
    Map localMap = null;
    // Only the cache for the current locale is filled here. Taiwan and all other locales each get
    // their own map.
    if (Locale.TAIWAN.equals(localLocale))
    {
      if (marketNameMapTaiwan == null)
      {
        localMap = new HashMap();
        marketNameMapTaiwan = localMap;
      }
    }
    else if (marketNameMap == null)
    {
      localMap = new HashMap();
      marketNameMap = localMap;
    }
    // localMap is non-null only on the first call for this locale, so the resource array is parsed
    // once.
    if (localMap != null)
    {
      String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "ind_trade_market_list", "array"));
      int i = 0;
      while (i < arrayOfString1.length)
      {
        // Each entry must read "code:name". An entry without a colon throws
        // ArrayIndexOutOfBoundsException. With "A:Name:X", the key is "A", the value "Name", and
        // the rest is dropped.
        String[] arrayOfString2 = arrayOfString1[i].split(":");
        localMap.put(arrayOfString2[0], arrayOfString2[1]);
        i += 1;
      }
    }
    Map localSelectedMap;
    // The map is chosen by languageMode, not by locale. Mode 2 reads the Taiwan map, and every
    // other mode reads the default map.
    switch (ResourceUtil.languageMode)
    {
    case 2:
      localSelectedMap = marketNameMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      localSelectedMap = marketNameMap;
      break;
    }
    if (localSelectedMap != null)
    {
      String str = (String)localSelectedMap.get(paramString1);
      if ((str != null) && (!"".equals(str)))
        paramString2 = str;
    }
    return paramString2;
  }

  /**
   * A null result is shown as code -32.
   */
  public static void showTradeMessage(Activity paramActivity, BaseResult paramBaseResult)
  {
    if (paramBaseResult == null)
    {
      showTradeMessage(paramActivity, "-32");
      return;
    }
    showTradeMessage(paramActivity, paramBaseResult.code);
  }

  public static void showTradeMessage(Activity paramActivity, String paramString)
  {
    showTradeMessage(paramActivity, paramString, true);
  }

  /**
   * paramBoolean true gives a short toast, and false gives a long one. Null or blank codes show
   * nothing.
   */
  public static void showTradeMessage(Activity paramActivity, String paramString, boolean paramBoolean)
  {
    // The resources are saved statically on each call, before the early return.
    resources = paramActivity.getResources();
    if ((paramString == null) || ("".equals(paramString.trim())))
      return;
    // these codes end the trading session and force a logout
    if (("-202".equals(paramString)) || ("-8".equals(paramString)) || ("-69".equals(paramString)))
    {
      // Only one kickout dialog is kept. An earlier one still on screen is dismissed before the new
      // one is shown; one whose screen has gone is only dropped.
      if (kickoutDialog != null)
      {
        if (kickoutDialog.getWindow().getDecorView().isAttachedToWindow())
          kickoutDialog.dismiss();
        kickoutDialog = null;
      }
      // The dialog has only an exit button. KickoutKeyListener keeps the back key from closing it.
      kickoutDialog = new AlertDialog.Builder(paramActivity).setMessage(ResourceUtil.getResourceId(resources, "trade_kickout_tips", "string")).setPositiveButton(ResourceUtil.getResourceId(resources, "exit_label", "string"), new ExitClickListener(paramActivity)).setOnKeyListener(new KickoutKeyListener()).show();
      return;
    }
    try
    {
      // Numeric codes are replaced with the mapped message. Non-numeric text fails to parse, the
      // exception is swallowed, and the text is shown as it is.
      Integer.parseInt(paramString);
      paramString = ErrorCodeMapper.getInstance().getMessage(paramString);
    }
    catch (Exception localException)
    {
    }
    // 0 and 1 are Toast.LENGTH_SHORT and LENGTH_LONG. Gravity 17 is Gravity.CENTER.
    Toast localToast = Toast.makeText(paramActivity, paramString, paramBoolean ? 0 : 1);
    localToast.setGravity(17, 0, 0);
    localToast.show();
  }

  /**
   * Codes are cached once with no locale check. The first call fixes the order of the returned
   * array for later calls.
   */
  public static String[] getMarketCodes(Resources paramResources)
  {
    if (marketCodes == null)
    {
      String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "ind_trade_market_list", "array"));
      marketCodes = new String[arrayOfString1.length];
      int i = 0;
      while (i < arrayOfString1.length)
      {
        String[] arrayOfString2 = arrayOfString1[i].split(":");
        marketCodes[i] = arrayOfString2[0];
        i += 1;
      }
    }
    return marketCodes;
  }

  /**
   * Same pattern as getMarketName, using the trade_orderside_list array.
   */
  public static String getOrderSideName(Resources paramResources, String paramString1, String paramString2)
  {
    Locale localLocale = paramResources.getConfiguration().locale;
    Map localMap = null;
    if (Locale.TAIWAN.equals(localLocale))
    {
      if (orderSideMapTaiwan == null)
      {
        localMap = new HashMap();
        orderSideMapTaiwan = localMap;
      }
    }
    else if (orderSideMap == null)
    {
      localMap = new HashMap();
      orderSideMap = localMap;
    }
    if (localMap != null)
    {
      String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "trade_orderside_list", "array"));
      int i = 0;
      while (i < arrayOfString1.length)
      {
        String[] arrayOfString2 = arrayOfString1[i].split(":");
        localMap.put(arrayOfString2[0], arrayOfString2[1]);
        i += 1;
      }
    }
    Map localSelectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      localSelectedMap = orderSideMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      localSelectedMap = orderSideMap;
      break;
    }
    if (localSelectedMap != null)
    {
      String str = (String)localSelectedMap.get(paramString1);
      if ((str != null) && (!"".equals(str)))
        paramString2 = str;
    }
    return paramString2;
  }

  /**
   * Returns names in the same order as getMarketCodes. Each locale group keeps its own cached
   * array.
   */
  public static String[] getMarketNames(Resources paramResources)
  {
    Locale localLocale = paramResources.getConfiguration().locale;
    String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "ind_trade_market_list", "array"));
    String[] arrayOfString2;
    if (Locale.TAIWAN.equals(localLocale))
    {
      // The cached array is returned directly, so a caller that changes it changes later results.
      if (marketNamesTaiwan != null)
        return marketNamesTaiwan;
      arrayOfString2 = new String[arrayOfString1.length];
      marketNamesTaiwan = arrayOfString2;
    }
    else
    {
      if (marketNames != null)
        return marketNames;
      arrayOfString2 = new String[arrayOfString1.length];
      marketNames = arrayOfString2;
    }
    int i = 0;
    while (i < arrayOfString1.length)
    {
      // Takes the part after the first colon. An entry without a colon throws.
      arrayOfString2[i] = arrayOfString1[i].split(":")[1];
      i += 1;
    }
    return arrayOfString2;
  }

  /**
   * Same pattern as getMarketName, using ind_trade_orderstatus_list.
   */
  public static String getOrderStatusName(Resources paramResources, String paramString1, String paramString2)
  {
    Locale localLocale = paramResources.getConfiguration().locale;
    Map localMap = null;
    if (Locale.TAIWAN.equals(localLocale))
    {
      if (orderStatusMapTaiwan == null)
      {
        localMap = new HashMap();
        orderStatusMapTaiwan = localMap;
      }
    }
    else if (orderStatusMap == null)
    {
      localMap = new HashMap();
      orderStatusMap = localMap;
    }
    if (localMap != null)
    {
      String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "ind_trade_orderstatus_list", "array"));
      int i = 0;
      while (i < arrayOfString1.length)
      {
        String[] arrayOfString2 = arrayOfString1[i].split(":");
        localMap.put(arrayOfString2[0], arrayOfString2[1]);
        i += 1;
      }
    }
    Map localSelectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      localSelectedMap = orderStatusMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      localSelectedMap = orderStatusMap;
      break;
    }
    if (localSelectedMap != null)
    {
      String str = (String)localSelectedMap.get(paramString1);
      if ((str != null) && (!"".equals(str)))
        paramString2 = str;
    }
    return paramString2;
  }

  /**
   * Same pattern as getMarketName, using trade_downorder_tradetypelist.
   */
  public static String getTradeTypeName(Resources paramResources, String paramString1, String paramString2)
  {
    Locale localLocale = paramResources.getConfiguration().locale;
    Map localMap = null;
    if (Locale.TAIWAN.equals(localLocale))
    {
      if (tradeTypeMapTaiwan == null)
      {
        localMap = new HashMap();
        tradeTypeMapTaiwan = localMap;
      }
    }
    else if (tradeTypeMap == null)
    {
      localMap = new HashMap();
      tradeTypeMap = localMap;
    }
    if (localMap != null)
    {
      String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "trade_downorder_tradetypelist", "array"));
      int i = 0;
      while (i < arrayOfString1.length)
      {
        String[] arrayOfString2 = arrayOfString1[i].split(":");
        localMap.put(arrayOfString2[0], arrayOfString2[1]);
        i += 1;
      }
    }
    Map localSelectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      localSelectedMap = tradeTypeMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      localSelectedMap = tradeTypeMap;
      break;
    }
    if (localSelectedMap != null)
    {
      String str = (String)localSelectedMap.get(paramString1);
      if ((str != null) && (!"".equals(str)))
        paramString2 = str;
    }
    return paramString2;
  }

  /**
   * Same pattern as getMarketName, using trade_ccy_list.
   */
  public static String getCcyName(Resources paramResources, String paramString1, String paramString2)
  {
    Locale localLocale = paramResources.getConfiguration().locale;
    Map localMap = null;
    if (Locale.TAIWAN.equals(localLocale))
    {
      if (ccyNameMapTaiwan == null)
      {
        localMap = new HashMap();
        ccyNameMapTaiwan = localMap;
      }
    }
    else if (ccyNameMap == null)
    {
      localMap = new HashMap();
      ccyNameMap = localMap;
    }
    if (localMap != null)
    {
      String[] arrayOfString1 = paramResources.getStringArray(ResourceUtil.getResourceId(paramResources, "trade_ccy_list", "array"));
      int i = 0;
      while (i < arrayOfString1.length)
      {
        String[] arrayOfString2 = arrayOfString1[i].split(":");
        localMap.put(arrayOfString2[0], arrayOfString2[1]);
        i += 1;
      }
    }
    Map localSelectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      localSelectedMap = ccyNameMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      localSelectedMap = ccyNameMap;
      break;
    }
    if (localSelectedMap != null)
    {
      String str = (String)localSelectedMap.get(paramString1);
      if ((str != null) && (!"".equals(str)))
        paramString2 = str;
    }
    return paramString2;
  }
}
