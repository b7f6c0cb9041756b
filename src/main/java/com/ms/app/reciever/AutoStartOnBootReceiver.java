/*
 * Starts the lock service and shows the lock screen after a broadcast, but only when two stored
 * options are both on: auto-start and the saved service state. It starts PtpwService, marks the
 * lock as showing, then launches LockscreenActivity in a new task that stays out of history and
 * recents.
 */
package com.ms.app.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.LockscreenActivity;
import com.ms.app.ptpw.util.Constant;
import com.ms.app.service.PtpwService;

public class AutoStartOnBootReceiver extends BroadcastReceiver {
	private Intent mService;
	@Override
	public void onReceive(Context context, Intent intent) {
		StoreAdapter mStoreAdapter = new StoreAdapter();
		mStoreAdapter.init(context);
		// Both values are compared only against Constant.OPTION_ON, so any other stored value
		// leaves the service stopped and no lock shown.
		int autoStart = mStoreAdapter.getOptionByKey("AUTO_START_ONBOOT_KEY");
		int isTurnOnServiceBefore = mStoreAdapter.getOptionByKey("SERVICE_STATE");
		//use 2 value as boolean
		Log.i("Autostart", "auto start:" + autoStart);
		if(autoStart == Constant.OPTION_ON)
		{
			Log.i("Autostart", "started");
			if(isTurnOnServiceBefore == Constant.OPTION_ON)
			{
				mService = new Intent(context, PtpwService.class);
				context.startService(mService);
				// The flag is saved before the activity opens so that PhoneReceiver, on call end,
				// sees the lock as active and brings it back.
				mStoreAdapter.saveOption("LOCKING_SCREEN_ON", Constant.OPTION_ON);
				Intent i = new Intent(context, LockscreenActivity.class);
				// A receiver context has no activity task, so NEW_TASK is needed for startActivity
				// to be allowed.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.getApplicationContext().startActivity(i);
			}
				
	    }
		
	}

}
