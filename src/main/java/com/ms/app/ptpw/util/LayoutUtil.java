package com.ms.app.ptpw.util;

import android.content.res.Resources;

public class LayoutUtil
{
    /**
     * Uses the system's display metrics, so it needs no Context.
     */
    public static float convertDpToPixel(float dp)
    {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
