/*
 * Gives subclasses a receiver that finishes the activity when the app-wide finish action arrives,
 * and a method that broadcasts that action so every live activity that registered the receiver
 * closes together.
 */
package com.ms.app.ptpw.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * An activity that finishes itself when the app broadcasts FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION,
 * as LockscreenViewService does on unlock and closeAllActivities does after setup.
 */
public class BaseActivity extends Activity
{
    public static final String FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION = "com.ms.FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION";

    private final BroadcastReceiver baseActivityReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };

    protected void registerBaseActivityReceiver()
    {
        IntentFilter filter = new IntentFilter(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION);
        // From Android 13 on, the not-exported flag limits the receiver to broadcasts from this
        // app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(baseActivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(baseActivityReceiver, filter);
        }
    }

    protected void closeAllActivities()
    {
        sendBroadcast(new Intent(FINISH_ALL_ACTIVITIES_ACTIVITY_ACTION));
    }

    @Override
    protected void onDestroy()
    {
        // Assumes registerBaseActivityReceiver has run, because unregisterReceiver throws for a
        // receiver that was never registered.
        unregisterReceiver(baseActivityReceiver);
        super.onDestroy();
    }
}
