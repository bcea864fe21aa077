package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started when the IM chat opens; it binds nothing and is not restarted.
 */
public class IMInfoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
