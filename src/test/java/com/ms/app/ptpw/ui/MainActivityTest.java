package com.ms.app.ptpw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.util.FontCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private StoreAdapter store;

    @Before
    public void setUp()
    {
        store = new StoreAdapter();
        store.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void opensWithTheSavedStates()
    {
        store.saveOption("SERVICE_STATE", 1);
        store.saveOption("AUTO_START_ONBOOT_KEY", 1);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.findViewById(R.id.serviceBtnOnOff).isSelected());
        assertFalse(activity.findViewById(R.id.vibrationBtnOnOff).isSelected());
        assertTrue(activity.findViewById(R.id.autoStartOnBootLayout).isSelected());
        assertFalse(activity.findViewById(R.id.disableSystemLockOnOff).isSelected());
        assertEquals("5", ((EditText) activity.findViewById(R.id.numberWrongEditText)).getText().toString());
        assertEquals(5, store.getOptionByKey("WRONG_TIMES"));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(FontCache.get("Roboto-Regular.ttf", activity),
                ((TextView) activity.findViewById(R.id.btnChangePassword)).getTypeface());
    }
}
