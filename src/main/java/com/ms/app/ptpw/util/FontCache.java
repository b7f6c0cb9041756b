/*
 * Loads Typeface objects from the app's assets by file name and keeps each one in a static table,
 * so later requests for the same name reuse it. init preloads the regular Roboto file.
 */
package com.ms.app.ptpw.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();
    public static final String DEFAULT_ROBOTO_REGULAR = "Roboto-Regular.ttf";
    public static final String DEFAULT_ROBOTO_LIGHT = "Roboto-Light.ttf";


    public static void init(Context context){
        get(DEFAULT_ROBOTO_REGULAR, context);
    }

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                // A failed load returns null and stores nothing, so the next call for that name
                // tries the asset again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
