/*
 * One TCP connection to a server picked from ResourceUtil.serverList, opened in the constructor.
 * send queues outgoing byte arrays, and a SendWorker drains them through sendNext. The first send
 * also starts this object's own thread, which loops in receiveNext reading length-prefixed frames
 * and passing each body to the service. Any I/O failure calls closeAll and reports
 * STATUS_DISCONNECTED to NetworkStatus.
 */
package com.fennoto.ind.trade.rsaservice;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.exception.MarketException;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public final class SocketConnection implements Runnable {
  private int serverIndex;

  /**
   * Only ever set false, by closeAll, so once closed this object's receive loop never restarts.
   */
  private boolean running = true;

  private InputStream inputStream;

  private OutputStream outputStream = null;

  /**
   * Outgoing frames in order; the head is removed only after it has been written and flushed.
   */
  Vector sendQueue;

  /** Whether a SendWorker is draining sendQueue; read and set under sendQueue's lock. */
  boolean sending;

  /**
   * Fixed at 1 here, so sends go through a SendWorker and run only receives.
   */
  private int mode = 1;

  private RSADataServiceImpl service;

  private Thread thread;
  private NetworkStatus netStatus = NetworkStatus.getInstance();

  private Socket socket;

  public SocketConnection(int protocol, int serverIndex, RSADataServiceImpl s)
          throws MarketException {
    this.serverIndex = serverIndex;
    this.service = s;

    openSocket();
  }

  /**
   * A connection that is not ready also discards whatever is still queued.
   */
  private boolean isReady() {
     boolean ready = (isConnected() && (outputStream != null) && (inputStream != null));
    if (!ready) {
      if (sendQueue != null) {
        sendQueue.clear();
      }
    }
    return ready;
  }

  /**
   * Writes only the head of the queue; SendWorker keeps calling this until the queue is empty.
   */
  final void sendNext() {
    if (!isReady())
      return;

    byte[] b = (byte[]) sendQueue.elementAt(0);

    try {
      outputStream.write(b);
      outputStream.flush();

      ResourceUtil.sentBytes += b.length;

      // A failed write skips this removal, but closeAll then clears the whole queue anyway.
      sendQueue.removeElementAt(0);
    } catch (Exception ex) {
      closeAll();
      netStatus.setStatus(NetworkStatus.STATUS_DISCONNECTED);
      ex.printStackTrace();

    }
  }

  /**
   * The 4-byte big header holds the full frame length including itself, so a value of 104 means a
   * 100-byte body follows.
   */
  private void receiveNext() {
    // milliseconds spent waiting for body data
    int waited = 0;

    try {
      if (!isReady())
        return;
      byte[] bytes = null;
      int len = 4;

      bytes = new byte[len];
      int i = 0, j = 0;
      int total = 0;
      boolean timeout = false;
      i = inputStream.read(bytes, 0, len);

      if (i < 0) {
        throw new IOException("closed by the server");
      } else {
        total = i;
      }
      // Header bytes are awaited with no time limit, sleeping 100 ms whenever a read returns
      // nothing.
      while (i >= 0 && total < len) {
        i = inputStream.read(bytes, total, len - total);

        if (i < 0) {
          return;
        }

        if (i == 0) {
          try {
            Thread.sleep(100);
          } catch (Exception ex) {
          }
        } else {
          total += i;
        }
      }
      if (total == len) {// 说明这四个字节头信息已经收完
        // A frame length of 4 or less has no body, so nothing is delivered.
        i = NumberUtil.toInt(bytes, 0, bytes.length);
        if (i > 4) {// 后面还有信息体
          j = i - 4;

          // The body is read in pieces of at most 8192 bytes and gathered in a growable buffer.
          byte[] chunk = new byte[Math.min(j, 8192)];
          ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
          total = 0;
          i = inputStream.read(chunk, 0, Math.min(j, chunk.length));

          if (i < 0) {
            return;
          } else {
            body.write(chunk, 0, i);
            total = i;
          }
          while (i >= 0 && total < j) {
            i = inputStream.read(chunk, 0, Math.min(j - total, chunk.length));
            if (i < 0) {
              return;
            }

            // Body waiting is counted only across empty reads; past 6000 ms the partial body is
            // dropped.
            if (waited > 6000) {
              timeout = true;
              break;
            }
            if (i == 0) {
              try {
                Thread.sleep(100);

                waited += 100;
              } catch (Exception ex1) {
              }
            } else {
              body.write(chunk, 0, i);
              total += i;
            }

          }
          // Only a complete body reaches the service and the received-byte counter.
          if (!timeout) {
            bytes = body.toByteArray();
            ResourceUtil.receivedBytes += bytes.length;

            service.receiveResponse(bytes);
          }

        }

      }
    } catch (IOException ex) {
      // Only I/O errors end the connection; other errors are printed and the loop goes on.
      closeAll();
      netStatus.setStatus(NetworkStatus.STATUS_DISCONNECTED);
      ex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Reports CONNECTING, then CONNECTED or CONNECTFAILED. Any failure closes everything and raises
   * MarketException with code 2.
   */
  private boolean openSocket() throws MarketException {
    netStatus.setStatus(NetworkStatus.STATUS_CONNECTING);
    try {
      if (sendQueue == null)
        sendQueue = new Vector();
      else
        sendQueue.clear();

      ServerInfo server = (ServerInfo) ResourceUtil.serverList.get(serverIndex);
      socket = new Socket(server.host, server.port);
      // A timeout of 0 makes reads block until data arrives or the socket closes.
      socket.setSoTimeout(0);
      outputStream = socket.getOutputStream();

      inputStream = socket.getInputStream();

      if (this.isConnected()) {
        netStatus.setStatus(NetworkStatus.STATUS_CONNECTED);
      } else {
        netStatus.setStatus(NetworkStatus.STATUS_CONNECTFAILED);
      }

      return true;
    } catch (Exception ex) {
      ex.printStackTrace();
      netStatus.setStatus(NetworkStatus.STATUS_CONNECTFAILED);
      closeAll();
      throw new MarketException("尝试连接服务器失败！",2);
    }
  }

  /**
   * Also stops the receive loop and resets the refresh timer; close errors are ignored so every
   * stream and the socket are still tried.
   */
  public final void closeAll() {
    running = false;

    try {
      if (sendQueue != null)
        sendQueue.clear();

      if (outputStream != null) {
        outputStream.close();
        outputStream = null;
      }

      if (inputStream != null) {
        inputStream.close();
        inputStream = null;
      }

      if (socket != null) {
        socket.close();
        socket = null;
      }
    } catch (Exception ex) {
    }

    ResourceUtil.refreshTime = -1;
  }

  public final void send(byte[] bytes) {
    if (!isReady())
      return;

    // The lock makes the queue add and the sending check one step, so only one SendWorker runs at
    // a time.
    if (mode == 1) {
      // one worker drains the queue; it is started here only once the last one has stopped
      synchronized (sendQueue) {
        sendQueue.add(bytes);
        if (!sending) {
          sending = true;
          new SendWorker(this).start();
        }
      }
    } else {
      sendQueue.add(bytes);
    }

    // The receive thread is started once, on the first send, and the field is not cleared in this
    // mode.
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
  }

  public final boolean isConnected() {
    return (socket != null) && socket.isConnected() && !socket.isClosed();
  }

  @Override
  public final void run() {
    // Mode 0 would alternate one send and one receive on this thread until the queue empties.
    if (this.mode != 0) {
      while (running) {
        receiveNext();
      }
    } else {
      while (!sendQueue.isEmpty() && running) {
        sendNext();
        receiveNext();
      }
      thread = null;
    }
  }

}
