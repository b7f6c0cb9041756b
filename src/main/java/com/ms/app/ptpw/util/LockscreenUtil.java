package com.ms.app.ptpw.util;

import android.app.KeyguardManager;
import android.content.Context;

public class LockscreenUtil
{
    private final KeyguardManager mKeyguardManager;

    private LockscreenUtil(Context context)
    {
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static LockscreenUtil getInstance(Context context)
    {
        return new LockscreenUtil(context.getApplicationContext());
    }

    /**
     * Whether the system's own secure keyguard (PIN, pattern or password) is in force.
     */
    public boolean isStandardKeyguardState()
    {
        return mKeyguardManager.isKeyguardSecure();
    }
}
