/*
 * Background sender that calls sendNext until the connection's queue is empty. When the queue
 * empties it clears the sending flag under the queue's lock and exits.
 */
package com.fennoto.ind.trade.rsaservice;

final class SendWorker extends Thread {
  private SocketConnection connection;

  SendWorker(SocketConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    while (true) {
      synchronized (connection.sendQueue) {
        if (connection.sendQueue.isEmpty()) {
          connection.sending = false;
          return;
        }
      }
      connection.sendNext();
    }
  }
}
