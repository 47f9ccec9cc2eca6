/*
 * Process-wide holder of the trade socket's connection status, reached through a lazily created
 * single instance. Callers such as SocketConnection report each new status through setStatus,
 * which ignores repeats. A real change to a created, failed, disconnected or reconnected state
 * also tears down the trade service's socket and resets the refresh timer. The frontmost activity
 * is then told of the change if it implements NetStatusListener.
 */
package com.fennoto.ind.trade.rsaservice;

import android.app.Activity;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.ResourceUtil;
import com.fennoto.ind.trade.service.TradeService;

public final class NetworkStatus {

  /**
   * Starts at 0, which equals STATUS_CREATED, so a first setStatus(STATUS_CREATED) counts as no
   * change and does nothing.
   */
  private int status;

  public static final int STATUS_CREATED = 0x00;

  public static final int STATUS_RECONNECTED = 0x05;

  public static final int STATUS_CONNECTFAILED = 0x03;//连接失败

  public static final int STATUS_CONNECTING = 0x01; //正在连接

  public static final int STATUS_CONNECTED = 0x02;//连接成功

  public static final int STATUS_DISCONNECTED = 0x04;//断开连接

  
  private static NetworkStatus instance;

  /** 私有构造函数 **/
  private NetworkStatus() {
    status = 0;
  }

  public static NetworkStatus getInstance() {
    if (NetworkStatus.instance == null) {
      instance = new NetworkStatus();
    }
    return instance;
  }

  /**
   * Returns true only when the status really changed; repeating the current value skips the
   * teardown and the listener callback.
   */
  public synchronized boolean setStatus(int newStatus) {
    boolean flag = false;
    if (status != newStatus) {// 状态改变
      switch (newStatus) {
        case STATUS_CREATED:
        case STATUS_CONNECTFAILED:
        case STATUS_DISCONNECTED:
        case STATUS_RECONNECTED:
          // The socket is taken from the trade service at index 0 and closed, so any queued sends
          // are dropped before the new status is recorded.
          RSADataServiceImpl service = (RSADataServiceImpl) TradeService
                  .getInstance(0);
          // 清除连接信息
          if (((service != null) && (service.socket_conn != null))) {
            service.socket_conn.closeAll();
          }
          ResourceUtil.refreshTime = -1;

          break;
      }
      
      this.status = newStatus;
      // The listener runs on the caller's thread, which for SocketConnection is a socket or sender
      // thread, not necessarily the UI thread.
      Activity activity = BaseActivity.getCurrentActivity();
      if (activity != null&&activity instanceof NetStatusListener) {
    	  ((NetStatusListener)activity).onNetStatusChanged(status);
        }

      
      flag = true;
    }
    return flag;
  }

  
}
