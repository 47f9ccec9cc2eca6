package com.fennoto.ind.trade.rsaservice;

final class SendWorker extends Thread {
  private SocketConnection connection;

  SendWorker(SocketConnection connection) {
    this.connection = connection;
  }

  @Override
  public final void run() {
    while (!connection.sendQueue.isEmpty()) {
      connection.sendNext();
    }
  }
}
