/*
 * Drives the funds and holdings screen. onCreate builds the six-tab bottom toolbar and measures a
 * default TextView paint to get the column width, line height and digit width that the spinners
 * and data table are sized from. It then adds a FundsPanelView and creates the loading dialog.
 * Each onResume sets the currency back to "HKD" and loadState to 0, may send the user to
 * PassActivity, rebuilds the top toolbar and data table, shows the loading dialog and starts
 * FundsLoadThread. resetAndReload repeats the load with loadState 1 after clearing the cached
 * account and model. Trade push actions reach messageHandler as Message objects with what 0.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.AccountInfo;
import com.fennoto.ind.trade.entity.EmptyOrderList;
import com.fennoto.ind.trade.entity.SearchOrderList;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

import java.util.ArrayList;
import java.util.List;

//持仓页
public class FundsActivity extends TradeBaseActivity {
    
    /**
     * Looked up again and reconfigured on every onResume.
     */
    private ToolBar topToolBar;

    /**
     * Paint taken from a plain TextView in onCreate, so truncateToWidth and the size fields
     * measure text in the default TextView font; it must exist before truncateToWidth runs.
     */
    Paint paint;
    /**
     * lineHeight sets the spinner margins and heights; digitWidth is the width of "2", truncated
     * to an int.
     */
    int lineHeight, digitWidth;
    int screenWidth;
    CharSequence[] titles = null;
    
	/**
	 * Defaults until onCreate replaces both with the "yellow" and "label_color" resources.
	 */
	int yellowColor = Color.YELLOW;
	int labelColor = Color.WHITE;

    private ToolBar bottomToolBar;

    /**
     * One shared width given to every data table column by initDataTable.
     */
    private int colWidth;
    DataTable dataTable;

    TradeService tradeService;
    
    /**
     * Both spinners are created on first use, start invisible and are added to Funds_View_Layout.
     */
    Spinner accountSpinner, currencySpinner; //账号选择
    
    FundsPanelView dataView;
    /**
     * Sent to StockDetailActivity under "model" and set to null by resetAndReload.
     */
    SearchOrderList tradeModel;
    AccountInfo accountInfo;
    
    LoadingDialog progressHelper;
    
    /**
     * Set back to "HKD" on every onResume.
     */
    String currency = "HKD";
    /**
     * Set to 0 by onResume and to 1 by resetAndReload, before each load thread starts.
     */
    int loadState = 0; //0为初次显示化，1为更新资金
     	
	/**
	 * Built at field initialization with a reference to this activity.
	 */
	Handler loadHandler = new FundsMessageHandler(this);
	
    /**
     * Starts a new thread on each call; both callers show progressHelper first.
     */
    private void loadAccounts(){
    	new FundsLoadThread(this).start();
    }

    // 截取文字，使其宽度不超过 maxWidth
    static String truncateToWidth(FundsActivity activity, float maxWidth, String text) {
        // Adds one character at a time and returns the prefix before the first one whose width
        // exceeds maxWidth; e.g. if "A", "AB", "ABC" measure 10, 20 and 30 with maxWidth 25, then
        // i = 2 fails and "AB" is returned. Null text gives "", empty text returns itself, and
        // text that fits is returned whole.
        if (text != null) {
            String part = text;
            for (int i = 0; i < text.length(); i++) {
                part = text.substring(0, i + 1);
                if (activity.paint.measureText(part) > maxWidth) {
                    return text.substring(0, i);
                }
            }
            return part;
        }
        return "";
    }

    /**
     * Builds the account spinner once, fills it from the account list of TradeService instance 0
     * and preselects TradeGlobals.selectedAccount; it is disabled when there are no accounts.
     */
    static void initAccountSpinner(FundsActivity activity) {
    	if (activity.accountSpinner == null) {
        	activity.accountSpinner = new Spinner(activity);
        	activity.accountSpinner.setVisibility(View.INVISIBLE);
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		// Half a line minus 5 pixels, plus two lines: with lineHeight 20 that is 10 - 5 + 40 =
    		// 45.
    		params.topMargin = (activity.lineHeight>>1) - 5;
            params.topMargin += activity.lineHeight * 2;
            params.leftMargin = 0;
            ((LinearLayout) activity.findViewById(ResourceUtil.getResourceId(activity.resources, "Funds_View_Layout", "id"))).addView(activity.accountSpinner, params);
    		
    		// Read back after addView so the height can be changed on the params the layout
    		// attached; with lineHeight 20 the height becomes 40.
    		ViewGroup.LayoutParams params2 = activity.accountSpinner.getLayoutParams();
    		params2.height = activity.lineHeight<<1;
    		activity.accountSpinner.setLayoutParams(params2);
        }
    	
    	EmptyOrderList accounts = TradeService.getInstance(0).getAccountList();
    	// Enabled only when the list object, its items and at least one item are all present;
    	// otherwise control falls through to the disable at the end.
    	if (accounts != null && accounts.getItems() != null && accounts.getItems().size() > 0) {
    		activity.accountSpinner.setEnabled(true);
    		List<String> list = new ArrayList<String>();
    		for (int i = 0 ; i < accounts.getItems().size() ; i++) {
    			accounts.getItems().get(i);
    			list.add(String.valueOf((Object) null) + "[" + (String) null + "]");
			}
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.accountSpinner.setAdapter(adapter);
            // Each entry holds "[", so the part before it is compared with the saved account; the
            // first match is selected and, with no match, the adapter's default selection stays.
            for (int i = 0 ; i < list.size() ; i++) {
    			String str = list.get(i);
    			if (TradeGlobals.selectedAccount != null  
    					&& TradeGlobals.selectedAccount.equals(str.substring(0, str.indexOf("[")))) {
    				activity.accountSpinner.setSelection(i);
                	break;	                                    			
    			}
    		}
            // The listener gets the same accounts object that the entries were built from, so
            // positions line up.
            activity.accountSpinner.setOnItemSelectedListener(new FundsItemSelectedListener(activity, accounts));   
            return;
    	}
    	// Reached when the account list, or its items, is null or empty.
    	activity.accountSpinner.setEnabled(false);
    }
  
    /**
     * The HKD entry is always first. One CNY entry is appended for each CNY account in
     * TradeGlobals.currencyRates, so two CNY accounts give two CNY entries.
     */
    void initCurrencySpinner(){
    	// Same one-time creation and margin arithmetic as the account spinner, in the same parent
    	// layout.
    	if (currencySpinner == null) {
        	currencySpinner = new Spinner(this);
        	currencySpinner.setVisibility(View.INVISIBLE);
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    		params.topMargin = (lineHeight>>1) - 5;
            params.topMargin += lineHeight * 2;
            params.leftMargin = 0;
            ((LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "Funds_View_Layout", "id"))).addView(currencySpinner, params);
    		
    		ViewGroup.LayoutParams params2 = currencySpinner.getLayoutParams();
    		params2.height = lineHeight<<1;
    		currencySpinner.setLayoutParams(params2);
        }
    	// Enabled on every call, unlike the account spinner, because the HKD entry is always
    	// there.
    	currencySpinner.setEnabled(true);
    	
    	List<String> currencys = new ArrayList<String>();
    	currencys.add(resources.getString(ResourceUtil.getResourceId(resources,
				"hkd_money_codename", "string")));
		if (TradeGlobals.currencyRates != null) {
			for (AccountInfo info : TradeGlobals.currencyRates) {
				if ("CNY".equals(info.currency)) {
		    		currencys.add(resources.getString(ResourceUtil.getResourceId(resources,
							"cny_money_codename", "string")));
				}
			}
		}
    	
		// The adapter and listener are replaced on each call, so repeated calls do not add
		// duplicate entries.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencys);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(adapter);
        currencySpinner.setOnItemSelectedListener(new CurrencySpinnerListener(this));  
        
    }
    
    private void initDataTable(){
    	// Called from onResume, so the row listener, headers and widths are set again on each
    	// resume.
    	dataTable = (DataTable) findViewById(ResourceUtil.getResourceId(resources, "data_table", "id"));
    	dataTable.setOnRowClickListener(new FundsCallbackListener(this));

    	CharSequence[] headerTitles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_stock_titles","array"));
    	dataTable.setHeaderTitles(headerTitles);
    	// One width per header title, all equal to colWidth, so the column count follows the
    	// "ind_trade_stock_titles" array.
    	int columnCount = headerTitles.length;
    	int[] widthArray = new int[columnCount]; 
    	for (int i = 0; i < widthArray.length; i++) {
    		widthArray[i] = colWidth;
		}
    	dataTable.setBaseColIndexArray(null);
    	dataTable.setColWidthArray(widthArray);
	}
    
    //打开股票详细信息页面
    public final void openStockDetail(int position){
        Intent intent = new Intent();
        intent.setClass(FundsActivity.this, StockDetailActivity.class);
        Bundle data = new Bundle();
        // Sends the whole current model plus the tapped row index, not just the one row.
        data.putSerializable("model", this.tradeModel);
        data.putInt("index", position);
        intent.putExtras(data);
        // REORDER_TO_FRONT brings a running StockDetailActivity forward instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
    
    private Handler messageHandler = new FundsPushHandler(this);
	@Override
	public final void onTradeMessage(String action) {
		// The action string travels as message.obj with what 0, so messageHandler acts on it
		// rather than the thread that called this.
		Message message = new Message();
		message.what = 0;
		message.obj = action;
		messageHandler.sendMessage(message);
	}
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android rejects the window feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        
        setContentView(ResourceUtil.getResourceId(resources, "ind_trade_funds", "layout"));   
        
        this.bottomToolBar = (ToolBar) findViewById (ResourceUtil.getResourceId(resources, "bottomToolBar", "id"));
        // Tabs are added in this order: position, order, query, setting, refresh, back.
        bottomToolBar.addTab(new TabItem(
        		ResourceUtil.getResourceId(resources, "bottom_menu_position", "string"), 
        		ResourceUtil.getResourceId(resources, "menu_chicang2", "drawable"), 
        		ResourceUtil.getResourceId(resources, "menu_chicang1", "drawable")));
        bottomToolBar.addTab(new TabItem(
        		ResourceUtil.getResourceId(resources, "bottom_menu_order", "string"), 
        		ResourceUtil.getResourceId(resources, "menu_xiadan1", "drawable"), 
        		ResourceUtil.getResourceId(resources, "menu_xiadan2", "drawable")));
        bottomToolBar.addTab(new TabItem(
        		ResourceUtil.getResourceId(resources, "bottom_menu_query", "string"),
        		ResourceUtil.getResourceId(resources, "menu_chaxun1", "drawable"), 
        		ResourceUtil.getResourceId(resources, "menu_chaxun2", "drawable")));
        bottomToolBar.addTab(new TabItem(
        		ResourceUtil.getResourceId(resources, "bottom_menu_setting", "string"), 
        		ResourceUtil.getResourceId(resources, "menu_shezhi1", "drawable"), 
        		ResourceUtil.getResourceId(resources, "menu_shezhi2", "drawable")));
        bottomToolBar.addTab(new TabItem(
        		ResourceUtil.getResourceId(resources, "bottom_menu_refresh", "string"),
        		ResourceUtil.getResourceId(resources, "menu_shuanxin1", "drawable"), 
        		ResourceUtil.getResourceId(resources, "menu_shuanxin2", "drawable")));
        bottomToolBar.addTab(new TabItem(
        		ResourceUtil.getResourceId(resources, "bottom_menu_back", "string"),
        		ResourceUtil.getResourceId(resources, "menu_fanhui1", "drawable"), 
        		ResourceUtil.getResourceId(resources, "menu_fanhui2", "drawable")));
        bottomToolBar.setmOnTabClickListener(new FundsBottomMenuListener(this));
        
        findViewById(ResourceUtil.getResourceId(resources, "Funds_RelativeLayout", "id"));
    	
    	// Text is measured once here; every later layout size derives from these numbers.
    	paint = new TextView(this).getPaint();
        float w = paint.measureText("TTTTTTTTTT");
        // Ten "T" widths rounded up plus 2 pixels; e.g. 95.3 becomes 96 + 2 = 98.
        colWidth = (int) Math.ceil(w) + 2;
        w = paint.getFontMetrics().descent - paint.getFontMetrics().top;// 字体高度 
        // top is negative, so descent - top is the full glyph height; e.g. 5.2 - (-20.5) = 25.7,
        // rounded up to 26.
        lineHeight = (int) Math.ceil(w);
        digitWidth = (int) paint.measureText("2");
        
        // Set after measuring; colour does not change measured widths.
        paint.setColor(resources.getColor(ResourceUtil.getResourceId(resources, "white", "color")));
        
        titles = resources.getTextArray(ResourceUtil.getResourceId(resources, "ind_trade_stock_titles","array")); 

		yellowColor = resources.getColor(ResourceUtil.getResourceId(resources, "yellow","color"));
		labelColor = resources.getColor(ResourceUtil.getResourceId(resources, "label_color","color"));
        
        dataView = new FundsPanelView(this, this);
        ((LinearLayout) findViewById(ResourceUtil.getResourceId(resources, "Funds_View_Layout", "id"))).addView(dataView);
        
        // Created here because onResume and resetAndReload both call show on it.
        progressHelper = new LoadingDialog(FundsActivity.this, resources.getString(ResourceUtil.getResourceId(resources,"progress_msg", "string")));
        registerActivity(this);
        // Only the currency spinner is built at create time; the account spinner is built in
        // initAccountSpinner.
        initCurrencySpinner();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
    @Override
    public void onResume() {
    	currency = "HKD";
		// In trade mode 0 with login status "0", PassActivity opens with type 0 and forceToQuit;
		// the rest of this method still runs.
		if (ResourceUtil.tradeMode == 0 && "0".equals(TradeGlobals.loginStatus)) {
			Intent intent = new Intent();
	        intent.setClass(FundsActivity.this, PassActivity.class);
	        Bundle data = new Bundle();
    		data.putInt("type", 0);
    		data.putBoolean("forceToQuit", true);
    		intent.putExtras(data);
	        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        startActivity(intent);
		}
    	loadState = 0;
        this.topToolBar = (ToolBar) findViewById (ResourceUtil.getResourceId(resources, "topToolBar", "id"));
        topToolBar.setMove(false);
        // Title is the funds label followed by the user name in square brackets.
        topToolBar.setTitleText(resources.getString(ResourceUtil.getResourceId(resources, "trade_money_stock", "string")) + "[" + TradeGlobals.userName + "]");
        topToolBar.setButtonText(ResourceUtil.getResourceId(resources, "trade_exit", "string"));
        topToolBar.setmOnTabClickListener(new FundsMenuListener(this));
        initDataTable();
    	progressHelper.setMessage(resources.getString(ResourceUtil.getResourceId(resources,"progress_msg", "string")));
        // Shown before the load thread starts, so the dialog is up while it works.
        progressHelper.show();
        loadAccounts();
        // super.onResume is called last, after all setup and the load start.
        super.onResume();
    }

    protected final void showExitDialog(){
    	AlertDialog alertDlg = new AlertDialog.Builder(FundsActivity.this)
    	.setTitle(ResourceUtil.getResourceId(resources, "trade_exit", "string"))
	 	.setMessage(ResourceUtil.getResourceId(resources, "trade_exit_info", "string"))
	 	.setPositiveButton(ResourceUtil.getResourceId(resources, "dialog_ok", "string"), new FundsExitClickListener(this))
	 	.setNegativeButton(ResourceUtil.getResourceId(resources, "dialog_cancel", "string"), new FundsDialogClickListener(this))
	 	.create();
    	alertDlg.show();
    }
    
    public final void resetAndReload(){
    	// Marks this load as a funds update and drops the cached account and model before starting
    	// the thread again.
    	loadState = 1;
    	accountInfo = null;
		tradeModel = null;
        progressHelper.show();
        loadAccounts();
    }
}
