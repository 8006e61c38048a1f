package com.brarofen.ads.sdk.log;

/**
 * Sends the stored events on the sender's thread.
 */
class LogSendTask implements Runnable {
  final LogSender sender;

  LogSendTask(LogSender sender) {
    this.sender = sender;
  }

  @Override
  public void run() {
    sender.send();
  }
}
