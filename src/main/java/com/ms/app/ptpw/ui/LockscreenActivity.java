package com.ms.app.ptpw.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ms.app.service.LockscreenViewService;

/**
 * Started by the screen, boot and phone receivers. It starts LockscreenViewService, which shows the
 * lock view, and the unlock broadcast closes it.
 */
public class LockscreenActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        registerBaseActivityReceiver();
        startService(new Intent(this, LockscreenViewService.class));
    }
}
