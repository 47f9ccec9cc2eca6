/*
 * Lets the user change a login or trade password, chosen by the intent's "type" extra. On OK the
 * entries are trimmed and checked locally. If they pass, a loading dialog is shown, a PassHandler
 * is created and a worker thread runs run(), which calls the trade service's modPass, stores the
 * result and sends message 0 to the handler. When the intent sets forceToQuit, a toast appears on
 * resume, and Cancel or goBack sets ResourceUtil.pendingAction to -1; Cancel then brings
 * MainActivity forward instead of going back. Toolbar clicks go to BottomTabListener and
 * InquiryClickListener.
 */
package com.fennoto.ind.trade;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.TabItem;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.service.DatabaseHelper;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeGlobals;
import com.fennoto.ind.trade.service.TradeService;

public class PassActivity extends BaseActivity implements View.OnClickListener, Runnable {
	private EditText newPassText;
	private EditText confirmPassText;
	EditText oldPassText;
	private String oldPass;
	String newPass;
	private String confirmPass;
	private Handler handler;
	/**
	 * Service reply from the last modPass call, written by the worker thread.
	 */
	String resultPass;
	/**
	 * Created on the first resume and shown while the password change runs.
	 */
	LoadingDialog progressDialog;
	Resources resources;
	DatabaseHelper dataCache;
	private int retryCount;
	/**
	 * Taken from the "forceToQuit" extra on each resume; when true, leaving this screen sets
	 * ResourceUtil.pendingAction to -1.
	 */
	public Boolean forceToQuit = false;
	/** 0 changes the login password, 1 the trade password. */
	int passwordType;

	/**
	 * Empties all three fields so no password text stays on the screen after leaving it.
	 */
	final void clearInputs() {
		newPassText.setText("");
		confirmPassText.setText("");
		oldPassText.setText("");
	}

	@Override
	public final void goBack(boolean isGoHome) {
		clearInputs();
		if (forceToQuit) ResourceUtil.pendingAction = -1;
		super.goBack(isGoHome);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonOk", "id")) {
			// Leading and trailing spaces are trimmed from all three entries before any check.
			oldPass = oldPassText.getText().toString().trim();
			newPass = newPassText.getText().toString().trim();
			confirmPass = confirmPassText.getText().toString().trim();
			Toast toast;
			// Checks run in order (old password present, new-password rules, confirmation match),
			// and only the first failing one shows its toast.
			if("".equals(oldPass)){
				toast=Toast.makeText(PassActivity.this,
						ResourceUtil.getResourceId(resources, "pwd_warning", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else if(newPass.length() < 8|| newPass.length() > 12||!newPass.matches("[0-9a-zA-Z]*[0-9]+[0-9a-zA-Z]*")
					||!newPass.matches("[0-9a-zA-Z]*[a-zA-Z]+[0-9a-zA-Z]*")){
				toast=Toast.makeText(PassActivity.this,
						ResourceUtil.getResourceId(resources, "newpwd_warning", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else if (newPass.equals(confirmPass)) {
				progressDialog.show();
				// the handler must exist before the worker thread posts its result
				handler = new PassHandler(this);
				// The service call runs off the UI thread through run().
				new Thread(this).start();
			} else {
				toast=Toast.makeText(PassActivity.this,
						ResourceUtil.getResourceId(resources, "confirm_errors", "string"), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		} else if (view.getId() == ResourceUtil.getResourceId(resources, "ButtonCancel", "id")) {
			// With forceToQuit set, Cancel clears the inputs and brings MainActivity to the front
			// instead of returning to the previous screen.
			if (forceToQuit) {
				ResourceUtil.pendingAction = -1;
				clearInputs();
				Intent intent = new Intent();
				intent.setClass(PassActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else 
		     goBack(false);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		resources = getResources();
		ResourceUtil.init(resources);
		setContentView(ResourceUtil.getResourceId(resources, "ind_trade_pass", "layout"));
		oldPassText = (EditText)this.findViewById(ResourceUtil.getResourceId(resources, "OldPassText", "id"));
		newPassText = (EditText)this.findViewById(ResourceUtil.getResourceId(resources, "NewPwdText", "id"));
		confirmPassText = (EditText)this.findViewById(ResourceUtil.getResourceId(resources, "ConfirmPwdText", "id"));
		View okButton = this.findViewById(ResourceUtil.getResourceId(resources, "ButtonOk", "id"));
		okButton.setOnClickListener(this);
		View cancelButton = this.findViewById(ResourceUtil.getResourceId(resources, "ButtonCancel", "id"));
		cancelButton.setOnClickListener(this);
		dataCache = new DatabaseHelper(this);
		ToolBar toolBar = (ToolBar) findViewById(ResourceUtil.getResourceId(resources, "bottomToolBar", "id"));
		// Tabs are added only when the toolbar has none, so they are not added a second time.
		if (toolBar.getmTabMembers().size() == 0) {
			toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_position", "string"), ResourceUtil.getResourceId(resources, "menu_chicang1", "drawable"), ResourceUtil.getResourceId(resources, "menu_chicang2", "drawable")));
			toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_order", "string"), ResourceUtil.getResourceId(resources, "menu_xiadan1", "drawable"), ResourceUtil.getResourceId(resources, "menu_xiadan2", "drawable")));
			toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_query", "string"), ResourceUtil.getResourceId(resources, "menu_chaxun1", "drawable"), ResourceUtil.getResourceId(resources, "menu_chaxun2", "drawable")));
			toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_setting", "string"), ResourceUtil.getResourceId(resources, "menu_shezhi2", "drawable"), ResourceUtil.getResourceId(resources, "menu_shezhi2", "drawable")));
			toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_refresh", "string"), ResourceUtil.getResourceId(resources, "menu_shuanxin1", "drawable"), ResourceUtil.getResourceId(resources, "menu_shuanxin2", "drawable")));
			toolBar.addTab(new TabItem(ResourceUtil.getResourceId(resources, "bottom_menu_back", "string"), ResourceUtil.getResourceId(resources, "menu_fanhui1", "drawable"), ResourceUtil.getResourceId(resources, "menu_fanhui2", "drawable")));

			toolBar.setmOnTabClickListener(new BottomTabListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dialog is built once; later resumes only refresh its message.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
		} else {
			progressDialog.setMessage(resources.getString(ResourceUtil.getResourceId(resources, "progress_msg", "string")));
		}
		oldPassText.requestFocus();
		registerActivity(this);
		retryCount = 0;
		String title = resources.getString(ResourceUtil.getResourceId(resources, "trade_pass_login", "string"))
				+ "[" + TradeGlobals.accountNo + "]";
		// getExtras() must be non-null here; forceToQuit and passwordType are re-read on every
		// resume.
		forceToQuit = getIntent().getExtras().getBoolean("forceToQuit");
		passwordType = getIntent().getExtras().getInt("type");
		ToolBar topToolBar = (ToolBar)findViewById(ResourceUtil.getResourceId(resources, "topToolBar", "id"));
		topToolBar.setTitleText(title);
		topToolBar.setButtonText(ResourceUtil.getResourceId(resources, "inquiry_text", "string"));
		topToolBar.setmOnTabClickListener(new InquiryClickListener(this));
		super.registerActivity(this);
		// A forced change is announced with a long toast each time the screen resumes.
		if (forceToQuit) {
			Toast toast = Toast.makeText(PassActivity.this,
					ResourceUtil.getResourceId(resources, "trade_alter_pwd", "string"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Runs on the worker thread started from onClick, using the oldPass and newPass values
	 * captured there.
	 */
	public void run() {
		resultPass = TradeService.getInstance(0).modPass(oldPass, newPass, passwordType);
		// The result is stored both on this activity and in TradeGlobals before message 0 is sent.
		TradeGlobals.passResult = resultPass;
		handler.sendEmptyMessage(0);
	}

}
