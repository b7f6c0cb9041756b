package com.ms.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ms.app.reciever.ScreenReceiver;

/**
 * The lock service that the settings screen turns on. Android delivers screen on and off only to
 * receivers registered at run time, so ScreenReceiver is registered here while the service runs.
 */
public class PtpwService extends Service
{
    private ScreenReceiver mScreenReceiver;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mScreenReceiver = new ScreenReceiver();
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }
}
