/*
 * Runs the trade login screen. onCreate creates the trade_userinfo table if needed and reads its
 * first row to restore user id, server index and the list limits. It then builds the broker
 * spinner when the layout has one, or fixes the broker code to "INDL", then sets up the server
 * spinner and gets the TradeService for the chosen server. On OK, onClick checks the trimmed
 * fields, shows a modal progress dialog, creates loginHandler and starts a thread whose run() logs
 * in, stores the result code in TradeGlobals.loginStatus and sends message 0. openNextActivity
 * saves the user row and starts the next screen, FundsActivity by default, passing the launch
 * extras along.
 */
package com.fennoto.ind.trade;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.BrokerAdapter;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.entity.OrderRecord2;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;
import com.fennoto.pub.InitInfo;

import java.util.List;

//登录页
public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener, Runnable{

	/**
	 * Restored from the saved row in onCreate, replaced by the trimmed field on OK, and written
	 * back by saveUserInfo.
	 */
	private String userId;
    private EditText userIdField;
    private EditText passwordField;
    String password;
    /**
     * Set on the worker thread in run() before loginHandler gets its message.
     */
    OrderRecord2 loginResult;
    
    private Spinner serverSpinner;
    private ArrayAdapter serverAdapter;

    private Spinner brokerSpinner;
    BrokerAdapter brokerAdapter;
    
    String code;
    
    Resources resources;
    ProgressDialog loginDialog;
    StockInfo stockInfo;
    DataService dataService;
    TradeService tradeService;
    DatabaseHelper database;
    /**
     * serverIndex comes from the saved row and is capped by setupServers; brokerIndex comes from
     * InitInfo.
     */
    int serverIndex, brokerIndex;
    CharSequence[] brokers = null;
    
    InitInfo initInfo;
    
    Bundle extras;
    /**
     * Read from the "nextactivity" extra in onResume; openNextActivity uses FundsActivity when it
     * is null.
     */
    Class nextActivity;
    
    /**
     * Recreated on each OK click before the login thread starts, because run() sends to it.
     */
    Handler loginHandler;
                
    final void setupServers(DatabaseHelper dbHelper, Resources resources, Context context){
        this.initInfo.loadServers(dbHelper, resources);
    	// Caps the index at the last server position after loadServers: a saved 5 with three
    	// servers becomes 2; with an empty list it becomes -1.
    	this.serverIndex = serverIndex > ResourceUtil.serverList.size() - 1 ? ResourceUtil.serverList.size() - 1 : serverIndex;
        serverAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, ResourceUtil.serverList);
        serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(serverAdapter);
        serverSpinner.setSelection(serverIndex, true);
        serverSpinner.setOnItemSelectedListener(new LoginItemSelectedListener(this));
        serverSpinner.setOnTouchListener(new LoginTouchListener(this));
        serverSpinner.setOnFocusChangeListener(new LoginFocusListener(this));
    }

    // 按配置中的类名打开页面，并关闭登录页
    static void openActivity(LoginActivity activity, String name, Context context, Resources resources) {
        try {
            Intent intent = new Intent();
            // The class name comes from initInfo for the given key; after finish the top entry of
            // BaseActivity's activity stack is removed. Any exception, such as an unknown class
            // name, is printed and not rethrown.
            intent.setClass(context, Class.forName(activity.initInfo.getActivityClassName(name, resources)));
            activity.startActivity(intent);
            activity.finish();
            List list = BaseActivity.getActivityStack();
            list.remove(list.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void showServerDialog(LoginActivity activity, int index) {
        activity.showNetworkError();
    }

    // 登录成功后保存用户信息并进入下一页面
    static void openNextActivity(LoginActivity activity) {
        // Removes the top activity stack entry before saving and leaving, as openActivity does.
        List list = BaseActivity.getActivityStack();
        list.remove(list.size() - 1);
        activity.saveUserInfo();
        if (activity.nextActivity == null) {
            activity.nextActivity = FundsActivity.class;
        }
        Bundle data;
        if (activity.extras != null) {
            data = activity.extras;
        } else {
            data = new Bundle();
        }
        // Reuses this activity's own launch Intent with a new target class, so its flags and data
        // carry over.
        Intent intent = activity.getIntent();
        intent.setClass(activity, activity.nextActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The market model goes along as "stockinfo" only when it is a StockInfo with modelType 1;
        // ResourceUtil.convertingModel is true only during the cast.
        if (activity.dataService != null && activity.dataService.model != null && activity.dataService.model.modelType == 1
                && activity.dataService.model instanceof StockInfo) {
            ResourceUtil.convertingModel = true;
            activity.stockInfo = (StockInfo) activity.dataService.model;
            ResourceUtil.convertingModel = false;
            data.putSerializable("stockinfo", activity.stockInfo);
        }
        intent.putExtras(data);
        activity.startActivity(intent);
        activity.finish();
    }
    
    @Override
    public final void onConnectionChanged(boolean connected){
    	// A lost connection clears both fields before the base class handles the change.
    	if (!connected) {
    		userIdField.setText("");
        	passwordField.setText("");
    	}
    	super.onConnectionChanged(connected);
    }
    
	/**
	 * Keeps a single user row: updates it when one exists, otherwise inserts one with autologin 0,
	 * maxitems 30 and interval 3. The password column is written as an empty string in both cases.
	 */
	final void saveUserInfo() {
		// Doubles single quotes for the SQL literal, so a'b is written as a''b; a null userId
		// becomes the text "null".
		String safeUserId = String.valueOf(this.userId).replace("'", "''");
		Cursor cursor = database.query("select userid,password,autologin from trade_userinfo limit 1");
		if(cursor!=null&&cursor.getCount()>0) {
			this.database.exec("update trade_userinfo set userid='"+safeUserId+"',password='',serverindex="+this.serverIndex);
		} else {
			this.database.exec("insert into trade_userinfo(userid,password,autologin,serverindex,language,maxitems,interval) values('"
					+safeUserId+"', '',0," + this.serverIndex + "," + ResourceUtil.language + ",30,3);");
		}
		cursor.close();
	}
	
	final void showNetworkError(){
    	// OK goes to ServerUpdateClickListener; Cancel is the neutral button.
    	AlertDialog alertDlg = new AlertDialog.Builder(LoginActivity.this)
	        .setTitle(ResourceUtil.getResourceId(resources, "alert_info", "string"))
	 		.setMessage(ResourceUtil.getResourceId(resources,"net_disconnect_new_server", "string"))
	 		.setPositiveButton(ResourceUtil.getResourceId(resources, "dialog_ok", "string"), new ServerUpdateClickListener(this))
	 		.setNeutralButton(ResourceUtil.getResourceId(resources, "dialog_cancel", "string"), new LoginDialogClickListener(this))
	 		.create();
    	alertDlg.show();  
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        database = new DatabaseHelper(this);
        // The last four columns are created but not read or written in this class.
        this.database.exec("create table if not exists trade_userinfo(uid integer primary key autoincrement,userid varchar(30),password varchar(30),autologin integer,serverindex integer,language integer,maxitems integer,interval integer,str1 varchar(30),str2 varchar(30),int1 integer,int2 integer);");

        // Column indexes follow the select list: 0 user id, 1 password, 3 server index, 5 max
        // items, 6 interval.
        Cursor cursor = database.query("select userid,password,autologin,serverindex,language,maxitems,interval from trade_userinfo limit 1");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            this.userId = cursor.getString(0);
            this.password = cursor.getString(1);
        	this.serverIndex = cursor.getInt(3);
            ResourceUtil.maxItems = cursor.getInt(5);
            ResourceUtil.interval = cursor.getInt(6); 
        }
        cursor.close();
        
        resources = getResources();
        // ResourceUtil.init must run before any getResourceId lookup, including setContentView.
        ResourceUtil.init(resources);
        setContentView(ResourceUtil.getResourceId(resources, "ind_trade_login", "layout"));
        ToolBar topToolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(resources, "topToolBar", "id"));
        topToolBar.setTitle(ResourceUtil.getResourceId(resources, "trade_login_label", "string"));
        topToolBar.setmOnTabClickListener(new LoginMenuListener(this));
        
        brokerSpinner = (Spinner) findViewById(ResourceUtil.getResourceId(resources, "brokerList", "id"));
        serverSpinner = (Spinner) findViewById(ResourceUtil.getResourceId(resources, "ServerList", "id"));
        this.initInfo = new InitInfo();
        // The broker spinner exists only in some layouts; when present the resource prefix becomes
        // "ind_" and the broker is chosen from the "brokers" array, and when absent the broker
        // code is fixed.
        if (brokerSpinner != null) {
        	ResourceUtil.resourcePrefix = "ind_";
        	
        	 DatabaseHelper dbHelper = database;
        	 Resources resource = resources;
        	 brokers = resource.getTextArray(ResourceUtil.getResourceId(resource, "brokers", "array"));
             CharSequence[] brokerNames = resource.getTextArray(ResourceUtil.getResourceId(resource, "names", "array"));            
             List list = BrokerAdapter.buildItems(
             		brokerNames, this.initInfo.getBrokerResources(
             				brokerNames.length, brokers, resource));           
             brokerAdapter = new BrokerAdapter(this, list);
             brokerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
             // The saved broker position is applied to both the adapter and the spinner, so the
             // highlighted row and the selection agree.
             brokerIndex = this.initInfo.getBrokerIndex(
             		brokers, dbHelper);
             this.brokerAdapter.setSelectedPosition(brokerIndex);
             brokerSpinner.setVisibility(View.VISIBLE);
             brokerSpinner.setAdapter(brokerAdapter);
             brokerSpinner.setSelection(brokerIndex, true);
             brokerSpinner.setOnItemSelectedListener(
             			new LoginBrokerSelectedListener(this,
             					dbHelper, this, resource));    
             this.initInfo.initBroker(database, resources);
             setupServers(database, resources, this);
		} else {
			ResourceUtil.brokerCode = "INDL";
			setupServers(database, resources, this);
		}

        this.userIdField = (EditText) findViewById(ResourceUtil.getResourceId(resources, "LoginIdText", "id"));
        passwordField = (EditText) findViewById(ResourceUtil.getResourceId(resources, "LoginPwdText", "id"));
        // One-shot flag: the saved user id is put back only once, and the flag is then cleared.
        if (ResourceUtil.restoreUserId) {
            userIdField.setText(userId); //设置原有的用户名
            ResourceUtil.restoreUserId = false;
        }
        
        findViewById(ResourceUtil.getResourceId(resources, "LoginOk", "id")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(resources, "LoginCancel", "id")).setOnClickListener(this);
        findViewById(ResourceUtil.getResourceId(resources, "RefreshServer", "id")).setOnClickListener(this);
        
        // setupServers has already capped serverIndex, so the TradeService is obtained for a valid
        // list position when servers exist.
        TradeService.dataService = null;
        this.tradeService = TradeService.getInstance(serverIndex);
        this.dataService = DataService.getInstance(0);
    }

    @Override
	protected void onPause() {
		super.onPause();
		
	}
    
    @Override
    public void onResume() {
        this.extras = getIntent().getExtras();
        // Without extras, nextActivity and code keep their earlier values.
        if(this.extras != null) {
        	nextActivity = (Class) extras.getSerializable("nextactivity");
            code = extras.getString("code");
        }
        // Marks the login page as active and resets the login counter on every resume.
        TradeGlobals.onLoginPage = true;
        TradeGlobals.loginCount = 0;
        super.onResume();
        // Registration happens after the base onResume.
        super.registerActivity(this);
    }
    
    @Override
    public void onClick(View source) {
        if (source.getId() == ResourceUtil.getResourceId(resources, "LoginOk", "id")) {
        	// Errors here are ignored, for example when no view has focus and getCurrentFocus
        	// returns null.
        	try {
        		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
			} catch (Exception e) {
			}
        	
            this.userId = this.userIdField.getText().toString().trim();
            this.password = this.passwordField.getText().toString().trim();

            // Both values are trimmed first, so input made only of spaces also shows the warning.
            if("".equals(this.userId) || "".equals(this.password)) {
                Toast toast = Toast.makeText(this, ResourceUtil.getResourceId(resources, "login_warning", "string"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            loginDialog = new ProgressDialog(this);
            loginDialog.setMessage(resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
            loginDialog.setIndeterminate(true);
        	loginDialog.setMax(100);
        	loginDialog.incrementProgressBy(30);
        	loginDialog.incrementSecondaryProgressBy(70);
        	// Not cancelable and dimmed only to 0.001, so the screen stays visible but blocked
        	// while the login thread runs.
        	loginDialog.setCancelable(false);
        	loginDialog.show();
        	android.view.WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
            params.dimAmount = (float) (0.001);
            loginDialog.getWindow().setAttributes(params);
            loginDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        	loginDialog.setOnKeyListener(new LoginKeyListener(this));
        	// Created before the thread starts because run() sends its result message to it.
        	loginHandler = new LoginHandler(this);
        	new Thread(this).start();
        } else if (source.getId() == ResourceUtil.getResourceId(resources, "RefreshServer", "id")) {
            showNetworkError();
        } else if (source.getId() == ResourceUtil.getResourceId(resources, "LoginCancel", "id")) {
        	// Cancel clears both fields and closes the page without logging in.
        	userIdField.setText("");
        	passwordField.setText("");
            finish();
        }
    };
	@Override
	public void run() {
		// Runs on the worker thread; the stored code is what FundsActivity.onResume compares with
		// "0" in trade mode 0.
		loginResult = tradeService.login(userId, password, "");
		TradeGlobals.loginStatus = loginResult.code;			
		loginHandler.sendEmptyMessage(0);
	}
	
}
