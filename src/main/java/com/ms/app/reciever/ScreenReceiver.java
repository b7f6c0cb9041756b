/*
 * Brings up the lock screen on every screen-on or screen-off broadcast. It does so only when the
 * stored service state and CONFIRMED are on and no call is in progress, recording
 * LOCKING_SCREEN_ON before it launches LockscreenActivity.
 */
package com.ms.app.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.LockscreenActivity;
import com.ms.app.ptpw.util.Constant;

public class ScreenReceiver extends BroadcastReceiver {
    @Override
	public void onReceive(Context context, Intent intent) {
		
    	StoreAdapter adapter = new StoreAdapter();
    	adapter.init(context.getApplicationContext());
    	int serviceState = adapter.getOptionByKey("SERVICE_STATE");
    	int confirmed = adapter.getOptionByKey("CONFIRMED");
    	// CALLING is written by PhoneReceiver, so this check keeps the lock from covering an
    	// active call.
    	int isCalling = adapter.getOptionByKey("CALLING");
    	// All three must match exactly; a CALLING value other than OPTION_OFF also blocks the
    	// lock.
    	if (serviceState == Constant.OPTION_ON && confirmed ==Constant.OPTION_ON && isCalling == Constant.OPTION_OFF) {
    		
            // Any other action that reaches this receiver is ignored.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            	
            	adapter.saveOption("LOCKING_SCREEN_ON", Constant.OPTION_ON);
            	    Intent i = new Intent(context, LockscreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.getApplicationContext().startActivity(i);
            
            	
                
            }
    	}
       
	}
}
