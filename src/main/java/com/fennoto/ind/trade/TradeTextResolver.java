package com.fennoto.ind.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.BaseResult;
import com.fennoto.ind.trade.service.ErrorCodeMapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns trade codes into text for the user. Lookup methods map market, order side, order status,
 * trade type and currency codes to names parsed from "code:name" string-array resources.
 * showTradeMessage turns a result code into a centred toast, or, for codes that end the session, a
 * kickout dialog. Parsed data is cached in static fields, with a Taiwan-locale copy and a default
 * copy. A copy is filled according to the resource locale but read according to
 * ResourceUtil.languageMode. Nothing here clears a cache, so the first Resources seen for each
 * locale decide its contents.
 */
public class TradeTextResolver
{
  /**
   * Resources of the activity most recently passed to showTradeMessage; the kickout dialog's ids
   * are looked up from it.
   */
  private static Resources resources;
  /**
   * Codes from ind_trade_market_list, filled by the first getMarketCodes call and shared by all
   * locales.
   */
  private static String[] marketCodes = null;
  private static String[] marketNames = null;
  /**
   * Code-to-name caches, each null until the first lookup whose resource locale selects it.
   */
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
  /**
   * The kickout dialog last shown, kept so that a new kickout can replace it.
   */
  private static AlertDialog kickoutDialog = null;

  /**
   * Returns the market name for code. It returns defaultName when the code is
   * unknown or maps to an empty string.
   */
  public static String getMarketName(Resources res, String code, String defaultName)
  {
    // The cache to fill is chosen by resource locale, but the cache to read is chosen by
    // languageMode. For example, with a Taiwan locale and languageMode 0, the Taiwan map is filled
    // but marketNameMap is read. If marketNameMap was never filled it is null, and defaultName
    // comes back.
    Locale locale = res.getConfiguration().locale;
    Map map = null;
    if (Locale.TAIWAN.equals(locale))
    {
      if (marketNameMapTaiwan == null)
      {
        map = new HashMap();
        marketNameMapTaiwan = map;
      }
    }
    else if (marketNameMap == null)
    {
      map = new HashMap();
      marketNameMap = map;
    }
    // map is non-null only on the first call for this locale, so the resource array is parsed
    // once.
    if (map != null)
    {
      String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "ind_trade_market_list", "array"));
      int i = 0;
      while (i < entries.length)
      {
        // Entry "X:Name:Extra" gives key "X" and value "Name", since only the second piece is
        // kept. An entry without a colon throws out of this method after the map is already
        // stored, so that cache stays partly filled.
        String[] parts = entries[i].split(":");
        map.put(parts[0], parts[1]);
        i += 1;
      }
    }
    Map selectedMap;
    // languageMode 2 reads the Taiwan cache; 0, 1 and any other value read the default cache.
    switch (ResourceUtil.languageMode)
    {
    case 2:
      selectedMap = marketNameMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      selectedMap = marketNameMap;
      break;
    }
    if (selectedMap != null)
    {
      String name = (String)selectedMap.get(code);
      if ((name != null) && (!"".equals(name)))
        defaultName = name;
    }
    return defaultName;
  }

  public static void showTradeMessage(Activity activity, BaseResult result)
  {
    // A null result is reported as code "-32".
    if (result == null)
    {
      showTradeMessage(activity, "-32");
      return;
    }
    showTradeMessage(activity, result.code);
  }

  public static void showTradeMessage(Activity activity, String code)
  {
    // Uses a short toast.
    showTradeMessage(activity, code, true);
  }

  /**
   * shortToast true gives a short toast, and false gives a long one. Null or blank codes show
   * nothing.
   */
  public static void showTradeMessage(Activity activity, String code, boolean shortToast)
  {
    // The stored resources are replaced before the blank check, so even a call that shows nothing
    // updates them.
    resources = activity.getResources();
    if ((code == null) || ("".equals(code.trim())))
      return;
    // these codes end the trading session and force a logout
    if (("-202".equals(code)) || ("-8".equals(code)) || ("-69".equals(code)))
    {
      // Only one kickout dialog is kept. An earlier one still on screen is dismissed before the new
      // one is shown; one whose screen has gone is only dropped.
      if (kickoutDialog != null)
      {
        // A dialog still attached to a window is dismissed; a detached one is only dropped, since
        // its window has gone.
        if (kickoutDialog.getWindow().getDecorView().isAttachedToWindow())
          kickoutDialog.dismiss();
        kickoutDialog = null;
      }
      // The dialog's only button runs ExitClickListener, which logs out and returns to
      // MainActivity, and KickoutKeyListener swallows the back key.
      kickoutDialog = new AlertDialog.Builder(activity).setMessage(ResourceUtil.getResourceId(resources, "trade_kickout_tips", "string")).setPositiveButton(ResourceUtil.getResourceId(resources, "exit_label", "string"), new ExitClickListener(activity)).setOnKeyListener(new KickoutKeyListener()).show();
      return;
    }
    try
    {
      // Only codes that parse as an int are translated. For example, "-5" becomes
      // ErrorCodeMapper's message, while "ABC" throws NumberFormatException, which is swallowed.
      // Any mapper exception is swallowed too, and in both cases the raw code is shown.
      Integer.parseInt(code);
      code = ErrorCodeMapper.getInstance().getMessage(code);
    }
    catch (Exception e)
    {
    }
    Toast toast = Toast.makeText(activity, code, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    // Centres the toast with zero offsets.
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.show();
  }

  public static String[] getMarketCodes(Resources res)
  {
    // One cache for all locales, filled from whichever Resources arrives first.
    if (marketCodes == null)
    {
      String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "ind_trade_market_list", "array"));
      marketCodes = new String[entries.length];
      int i = 0;
      while (i < entries.length)
      {
        String[] parts = entries[i].split(":");
        // Keeps the part before the first colon; an entry without a colon yields the whole entry.
        marketCodes[i] = parts[0];
        i += 1;
      }
    }
    return marketCodes;
  }

  /**
   * Same fill and read rules as getMarketName, over trade_orderside_list.
   */
  public static String getOrderSideName(Resources res, String code, String defaultName)
  {
    Locale locale = res.getConfiguration().locale;
    Map map = null;
    if (Locale.TAIWAN.equals(locale))
    {
      if (orderSideMapTaiwan == null)
      {
        map = new HashMap();
        orderSideMapTaiwan = map;
      }
    }
    else if (orderSideMap == null)
    {
      map = new HashMap();
      orderSideMap = map;
    }
    if (map != null)
    {
      String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "trade_orderside_list", "array"));
      int i = 0;
      while (i < entries.length)
      {
        String[] parts = entries[i].split(":");
        map.put(parts[0], parts[1]);
        i += 1;
      }
    }
    Map selectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      selectedMap = orderSideMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      selectedMap = orderSideMap;
      break;
    }
    if (selectedMap != null)
    {
      String name = (String)selectedMap.get(code);
      if ((name != null) && (!"".equals(name)))
        defaultName = name;
    }
    return defaultName;
  }

  /**
   * Unlike the map lookups, the resource locale chooses the cache for both filling and reading.
   * The string array is still fetched on every call, even when the result is cached.
   */
  public static String[] getMarketNames(Resources res)
  {
    Locale locale = res.getConfiguration().locale;
    String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "ind_trade_market_list", "array"));
    String[] names;
    if (Locale.TAIWAN.equals(locale))
    {
      if (marketNamesTaiwan != null)
        return marketNamesTaiwan;
      names = new String[entries.length];
      marketNamesTaiwan = names;
    }
    else
    {
      if (marketNames != null)
        return marketNames;
      names = new String[entries.length];
      marketNames = names;
    }
    int i = 0;
    while (i < entries.length)
    {
      // Entry "X:Name" gives "Name" in resource order, so index i pairs with index i of
      // getMarketCodes when both come from the same array; an entry without a colon throws here.
      names[i] = entries[i].split(":")[1];
      i += 1;
    }
    return names;
  }

  /**
   * Same fill and read rules as getMarketName, over ind_trade_orderstatus_list.
   */
  public static String getOrderStatusName(Resources res, String code, String defaultName)
  {
    Locale locale = res.getConfiguration().locale;
    Map map = null;
    if (Locale.TAIWAN.equals(locale))
    {
      if (orderStatusMapTaiwan == null)
      {
        map = new HashMap();
        orderStatusMapTaiwan = map;
      }
    }
    else if (orderStatusMap == null)
    {
      map = new HashMap();
      orderStatusMap = map;
    }
    if (map != null)
    {
      String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "ind_trade_orderstatus_list", "array"));
      int i = 0;
      while (i < entries.length)
      {
        String[] parts = entries[i].split(":");
        map.put(parts[0], parts[1]);
        i += 1;
      }
    }
    Map selectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      selectedMap = orderStatusMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      selectedMap = orderStatusMap;
      break;
    }
    if (selectedMap != null)
    {
      String name = (String)selectedMap.get(code);
      if ((name != null) && (!"".equals(name)))
        defaultName = name;
    }
    return defaultName;
  }

  /**
   * Same fill and read rules as getMarketName, over trade_downorder_tradetypelist.
   */
  public static String getTradeTypeName(Resources res, String code, String defaultName)
  {
    Locale locale = res.getConfiguration().locale;
    Map map = null;
    if (Locale.TAIWAN.equals(locale))
    {
      if (tradeTypeMapTaiwan == null)
      {
        map = new HashMap();
        tradeTypeMapTaiwan = map;
      }
    }
    else if (tradeTypeMap == null)
    {
      map = new HashMap();
      tradeTypeMap = map;
    }
    if (map != null)
    {
      String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "trade_downorder_tradetypelist", "array"));
      int i = 0;
      while (i < entries.length)
      {
        String[] parts = entries[i].split(":");
        map.put(parts[0], parts[1]);
        i += 1;
      }
    }
    Map selectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      selectedMap = tradeTypeMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      selectedMap = tradeTypeMap;
      break;
    }
    if (selectedMap != null)
    {
      String name = (String)selectedMap.get(code);
      if ((name != null) && (!"".equals(name)))
        defaultName = name;
    }
    return defaultName;
  }

  /**
   * Same fill and read rules as getMarketName, over trade_ccy_list.
   */
  public static String getCcyName(Resources res, String code, String defaultName)
  {
    Locale locale = res.getConfiguration().locale;
    Map map = null;
    if (Locale.TAIWAN.equals(locale))
    {
      if (ccyNameMapTaiwan == null)
      {
        map = new HashMap();
        ccyNameMapTaiwan = map;
      }
    }
    else if (ccyNameMap == null)
    {
      map = new HashMap();
      ccyNameMap = map;
    }
    if (map != null)
    {
      String[] entries = res.getStringArray(ResourceUtil.getResourceId(res, "trade_ccy_list", "array"));
      int i = 0;
      while (i < entries.length)
      {
        String[] parts = entries[i].split(":");
        map.put(parts[0], parts[1]);
        i += 1;
      }
    }
    Map selectedMap;
    switch (ResourceUtil.languageMode)
    {
    case 2:
      selectedMap = ccyNameMapTaiwan;
      break;
    case 0:
    case 1:
    default:
      selectedMap = ccyNameMap;
      break;
    }
    if (selectedMap != null)
    {
      // With languageMode 2 but a non-Taiwan locale, ccyNameMapTaiwan may still be null, and then
      // defaultName is returned unchanged.
      String name = (String)selectedMap.get(code);
      if ((name != null) && (!"".equals(name)))
        defaultName = name;
    }
    return defaultName;
  }
}
