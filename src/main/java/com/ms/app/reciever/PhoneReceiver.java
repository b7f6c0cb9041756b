/*
 * Tracks call state from a telephony broadcast. While a call rings or is off-hook, it stores
 * CALLING as on and sends a package-scoped broadcast that makes the lock service remove its
 * overlay. When the phone returns to idle, it clears CALLING and relaunches LockscreenActivity if
 * the lock was showing before the call.
 */
package com.ms.app.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.LockscreenActivity;
import com.ms.app.ptpw.util.Constant;
import com.ms.app.service.LockscreenViewService.PtpwReciever;

public class PhoneReceiver extends BroadcastReceiver {
	private StoreAdapter mStoreAdapter;
	@Override
	public void onReceive(Context context, Intent intent) {
		mStoreAdapter = new StoreAdapter();
		mStoreAdapter.init(context);
		// Ringing and off-hook both count as a call; every other state lands here, where only idle
		// does any work.
		if (!intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING) && !intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE))
			{
				//call idle
				mStoreAdapter.saveOption("CALLING", Constant.OPTION_OFF);
				// The unlock paths clear LOCKING_SCREEN_ON, so the lock returns after a call only
				// if the user had not unlocked before it.
				if(mStoreAdapter.getOptionByKey("LOCKING_SCREEN_ON")==Constant.OPTION_ON)
				{
					Intent i = new Intent(context, LockscreenActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.getApplicationContext().startActivity(i);
				}
			}
		} else {
			// Phone IN Calling
			mStoreAdapter.saveOption("CALLING", Constant.OPTION_ON);
			Intent phoneIntentCall = new Intent(PtpwReciever.PHONE_INCOMMING_CALL_ACTION);
			// setPackage keeps the broadcast inside this app, which the service's receiver,
			// registered as not exported on newer releases, still accepts.
			phoneIntentCall.setPackage(context.getPackageName());
			context.sendBroadcast(phoneIntentCall);
		}
	}
}
