/*
 * Reads and writes ints and strings in one private SharedPreferences file; init must run before
 * any other call, since mPreferences is null until then.
 */
package com.ms.app.ptpw.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.app.ptpw.util.Constant;

/**
 * The app's saved settings: ints for options, strings for values, all in the preferences named
 * Constant.GLOBAL_PREFERENCES.
 */
public class StoreAdapter
{
    private SharedPreferences mPreferences;

    public void init(Context context)
    {
        mPreferences = context.getSharedPreferences(Constant.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getOptionByKey(String key)
    {
        return mPreferences.getInt(key, Constant.DEFAULT_OPTION);
    }

    public void saveOption(String key, int value)
    {
        // commit writes synchronously, so a read straight after it sees the value; its boolean
        // result is ignored.
        mPreferences.edit().putInt(key, value).commit();
    }

    public String getValueByKey(String key)
    {
        // Unset strings come back as null.
        return mPreferences.getString(key, null);
    }

    public void saveValue(String key, String value)
    {
        mPreferences.edit().putString(key, value).commit();
    }
}
