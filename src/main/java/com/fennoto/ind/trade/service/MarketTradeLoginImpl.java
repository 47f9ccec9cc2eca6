/*
 * Login handler for the trade login screen. doLogin runs the login through the trade service for
 * the chosen server, stores the result and its code, and signals the screen's handler with message
 * 0. onLoginResult reads that stored result. Codes "0" and "1" count as success, and the returned
 * credentials are handed to the activity before its next step starts on a new thread.
 */
package com.fennoto.ind.trade.service;

import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.service.LoginHandler;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.TradeTextResolver;
import com.fennoto.ind.trade.entity.OrderRecord2;

public class MarketTradeLoginImpl implements LoginHandler {
	 private LoginActivity activity;

	  private int serverIndex;

	  private Handler handler;

	  private Resources resources;

	  /**
	   * Starts as an empty record, so onLoginResult never dereferences null even before doLogin.
	   */
	  private OrderRecord2 loginResult = new OrderRecord2();

	  /**
	   * Leaves activity, handler and resources unset; the three-argument constructor is needed
	   * before either login method is used.
	   */
	  public MarketTradeLoginImpl(){

	  }

	  public MarketTradeLoginImpl(LoginActivity activity, int serverIndex,
	      Handler handler) {
	    this.activity = activity;
	    this.serverIndex = serverIndex;
	    this.handler = handler;
	    resources = activity.getResources();
	  }

	  /**
	   * 登录结果回调，根据返回结果做相应操作
	   * 
	   */
	  @Override
	  public final void onLoginResult() {
	    String loginCode = loginResult.code;
	    // A null code stands for no usable server reply and brings up the connection-error toast;
	    // any other code besides "0" or "1" is shown as a trade message.
	    if ((loginCode == null)
	        || (!("0".equals(loginCode) || "1".equals(loginCode)))) {
	      // 登录失败，隐藏正在登录对话框
	      if (loginCode != null) {
	        activity.progressDialog.dismiss();
	        TradeTextResolver.showTradeMessage(activity, loginResult);
	        activity.loginState = 0;
	      } else {
	        activity.progressDialog.dismiss();
	        Toast.makeText(activity,
	            resources.getString(ResourceUtil.getResourceId(resources,"conn_error","string")),
	            Toast.LENGTH_SHORT).show();
	        activity.loginState = 0;
	      }
	      return;
	    }
	    // Advancing loginStep to 1 before starting the thread lets the activity's run method carry
	    // on with the next stage.
	    activity.loginStep = 1;
	    activity.userName = loginResult.userName;
	    activity.userPass = loginResult.userPass;
	    activity.modifyType = loginResult.modifyType;
	    new Thread(activity).start();
	  }

	  @Override
	  public final void doLogin(String userid, String password) {
	    // Blocks until the trade service returns, so it must not run on the UI thread.
	    loginResult = TradeService.getInstance(serverIndex).login(userid,
	        password, "");

	    TradeGlobals.loginStatus = loginResult.code;
	    handler.sendEmptyMessage(0);
	  }
}
