/*
 * Holds shared constants: string identifiers whose values match their field names, and a few int
 * values for on/off options and defaults. Every member is public static final with a constant
 * initializer, so the compiler copies each value into the code that uses it, and changing a value
 * means recompiling those users too.
 */
package com.ms.app.ptpw.util;

/**
 * Only static fields are declared, so callers read them through the class name and never need an
 * instance.
 */
public class Constant {

    /**
     * Each string value spells its own field name, and no two fields share a value, so comparing
     * strings never confuses two constants; adding a field with an existing value would break
     * that.
     */
    public static final String GLOBAL_PREFERENCES = "GLOBAL_PREFERENCES";
    public static final String PASSWORD = "PASSWORD";
    public static final String WRONG_TIMES = "WRONG_TIMES";
    public static final String FROM_GALLERY_FLAG = "FROM_GALLERY_FLAG";
    public static final String ID_OF_PICTURE = "ID_OF_PICTURE";
    public static final String ID_OF_PICTURE_CONFIRMED = "ID_OF_PICTURE_CONFIRMED";

    public static final String IMAGE_PATH_CONFIRMED = "IMAGE_PATH_CONFIRMED";
    public static final String POSITIONLEFT = "POSITIONLEFT";
    public static final String POSITIONRIGHT = "POSITIONRIGHT";
    public static final String POSITIONBOTTOM = "POSITIONBOTTOM";
    public static final String POSITIONTOP = "POSITIONTOP";
    public static final String POSITIONLEFT_CONFIRMED = "POSITIONLEFT_CONFIRMED";
    public static final String POSITIONTOP_CONFIRMED = "POSITIONTOP_CONFIRMED";
    public static final String FIRST_TIME_USING = "FIRST_TIME_USING";
    public static final String CONFIRMED = "CONFIRMED";
    public static final String ISLOCK = "ISLOCK";
    public static final String ISSOFTKEY = "ISSOFTKEY";
    public static final String NUMBER_SELECTION = "NUMBER_SELECTION";
    public static final String NUMBER_SELECTION_CONFIRMED = "NUMBER_SELECTION_CONFIRMED";
    public static final String UNLOCK_WRONG_TIMES = "UNLOCK_WRONG_TIMES";
    public static final String SERVICE_STATE = "SERVICE_STATE";
    public static final String VIBRATION = "VIBRATION";
    public static final String POWER_STATUS = "POWER_STATUS";
    public static final String LOCKING = "LOCKING";
    public static final String CALLING = "CALLING";
    /**
     * OPTION_ON and OPTION_OFF give an on/off setting the values 1 and 0, so a stored option can
     * be tested against either constant.
     */
    public static final int OPTION_ON = 1;
    public static final int OPTION_OFF = 0;
    public static final String LOCKING_SCREEN_ON = "LOCKING_SCREEN_ON";
    public static final String TIME_LOCKSCREEN_KEY = "TIME_LOCKSCREEN_KEY";
    /**
     * Int default paired by name with TIME_LOCKSCREEN_KEY; its value is 2.
     */
    public static final int TIME_LOCKSCREEN_DEFAULT = 2;
    public static final String SCREEN_ON_OFF_KEY = "SCREEN_ON_OFF_KEY";
    public static final String LOCK_SCREEN_KEY = "LOCK_SCREEN_KEY";
    public static final String NOT_LOCK_WHEN_CALLING_KEY = "NOT_LOCK_WHEN_CALLING_KEY";
    public static final String SHOW_NOTIFYCATION_KEY = "SHOW_NOTIFYCATION_KEY";
    public static final String ALOW_UNLOCK_KEY = "ALOW_UNLOCK_KEY";
    public static final String AUTO_START_ONBOOT_KEY = "AUTO_START_ONBOOT_KEY";
    public static final String AUTO_ONOFF_KEY = "AUTO_ONOFF_KEY";
    public static final String ON_SCREEN_TIMEOUT = "ON_SCREEN_TIMEOUT";
    public static final String DISABLE_SYSTEM_LOCK = "DISABLE_SYSTEM_LOCK";
    public static final String SEEKBAR_KEY = "SEEKBAR_KEY";
    /**
     * Int default of 5, paired by name with the sensor setting.
     */
    public static final int SENSOR_DEFAULT = 5;
    /**
     * Equals OPTION_OFF (0), so a setting that takes this default starts in the off state.
     */
    public static final int DEFAULT_OPTION = 0;

    public static final int WIDTH_COLUMN = 80;
}
