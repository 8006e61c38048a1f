package com.brarofen.ads.sdk.utils;

import android.os.Handler;
import android.os.Message;

class AlarmHandler extends Handler {

    final AlarmService service;

    AlarmHandler(AlarmService service) {
      this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            // stop the service once no task is left
            case 1000: {
                service.taskCount--;
                if (service.taskCount == 0) {
                    service.stopSelf();
                }
                return;
            }

            default:
                return;
        }
    }
}
