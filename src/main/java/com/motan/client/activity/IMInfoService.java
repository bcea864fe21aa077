package com.motan.client.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.rong.app.RongBaseContext;

import unnamed.MessageManager;

/**
 * Background service started when the IM chat opens: while it runs, the IM unread count goes into
 * MessageManager, where the home and person pages read it on resume. It binds nothing and is not
 * restarted.
 */
public class IMInfoService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RongBaseContext.getInstance().setUnreadListener(MessageManager::setUnreadCount);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        RongBaseContext.getInstance().setUnreadListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
