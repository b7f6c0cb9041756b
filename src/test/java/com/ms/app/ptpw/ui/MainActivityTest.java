/*
 * Robolectric tests that drive MainActivity through clicks and text edits. They check the results
 * through a StoreAdapter bound to the same application, and through the started and stopped
 * services, started activities, dialogs and toasts. Each test saves any preferences it needs
 * before open, since the screen reads them while it is set up. Robolectric gives each test a fresh
 * application, so preferences and shadow queues start empty.
 */
package com.ms.app.ptpw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.util.FontCache;
import com.ms.app.service.PtpwService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private StoreAdapter store;
    private MainActivity activity;

    @Before
    public void setUp()
    {
        // Bound to the test application, where the activity's saved options show up.
        store = new StoreAdapter();
        store.init(RuntimeEnvironment.getApplication());
    }

    private void open()
    {
        // setupActivity runs create, start and resume; a second call builds a new activity over
        // the same preferences, as a recreated screen would.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void click(int id)
    {
        activity.findViewById(id).performClick();
    }

    @Test
    public void opensWithTheSavedStates()
    {
        // Saved before open because the saved states are read while the screen is set up.
        store.saveOption("SERVICE_STATE", 1);
        store.saveOption("AUTO_START_ONBOOT_KEY", 1);
        open();

        assertTrue(activity.findViewById(R.id.serviceBtnOnOff).isSelected());
        assertFalse(activity.findViewById(R.id.vibrationBtnOnOff).isSelected());
        assertTrue(activity.findViewById(R.id.autoStartOnBootLayout).isSelected());
        assertFalse(activity.findViewById(R.id.disableSystemLockOnOff).isSelected());
        // WRONG_TIMES is never saved here, yet both the field and the store are expected to hold 5
        // after open.
        assertEquals("5", ((EditText) activity.findViewById(R.id.numberWrongEditText)).getText().toString());
        assertEquals(5, store.getOptionByKey("WRONG_TIMES"));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(FontCache.get("Roboto-Regular.ttf", activity),
                ((TextView) activity.findViewById(R.id.btnChangePassword)).getTypeface());
    }

    @Test
    public void serviceButtonAndRowTurnTheLockServiceOnAndOff()
    {
        open();
        click(R.id.serviceBtnOnOff);
        assertEquals(1, store.getOptionByKey("SERVICE_STATE"));
        // getNextStartedService consumes the shadow's queue, so each later call sees only newer
        // starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PtpwService.class.getName(), started.getComponent().getClassName());

        // Lists PtpwService as running in the shadow ActivityManager, which is the state in which
        // the row click is expected to stop it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, PtpwService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        click(R.id.serviceOnOfLayout);
        assertEquals(0, store.getOptionByKey("SERVICE_STATE"));
        assertFalse(activity.findViewById(R.id.serviceBtnOnOff).isSelected());
        assertEquals(PtpwService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        click(R.id.serviceOnOfLayout);
        assertEquals(1, store.getOptionByKey("SERVICE_STATE"));

        // A new screen, as after a rotation, still stops the running service.
        open();
        click(R.id.serviceOnOfLayout);
        // The stop queue's first entry was consumed above, so this one belongs to the click on the
        // new screen.
        assertEquals(PtpwService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void rowsFlipAndSaveTheirOptions()
    {
        open();
        // Each pair is the row that is clicked and the view whose selected state is checked; the
        // boot row serves as both, and the keys follow the same order.
        int[][] rows = {
                {R.id.virationLayout, R.id.vibrationBtnOnOff},
                {R.id.autoStartOnBootLayout, R.id.autoStartOnBootLayout},
                {R.id.disableSystemLockLayout, R.id.disableSystemLockOnOff}};
        String[] keys = {"VIBRATION", "AUTO_START_ONBOOT_KEY", "DISABLE_SYSTEM_LOCK"};
        for (int i = 0; i < rows.length; i++)
        {
            click(rows[i][0]);
            assertTrue(activity.findViewById(rows[i][1]).isSelected());
            // Passing the key as the message names the option that failed.
            assertEquals(keys[i], 1, store.getOptionByKey(keys[i]));
            click(rows[i][0]);
            assertFalse(activity.findViewById(rows[i][1]).isSelected());
            assertEquals(keys[i], 0, store.getOptionByKey(keys[i]));
        }
    }

    @Test
    public void wrongTriesFieldSavesOnlyFiveToTen()
    {
        open();
        EditText field = activity.findViewById(R.id.numberWrongEditText);
        // setText alone triggers the save, so the field saves as its text changes, with no other
        // action.
        field.setText("7");
        assertEquals(7, store.getOptionByKey("WRONG_TIMES"));
        assertNull(ShadowToast.getLatestToast());

        // Empty text neither warns nor overwrites the saved 7.
        field.setText("");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(7, store.getOptionByKey("WRONG_TIMES"));

        // 4 and 11 sit just outside the accepted range of 5 to 10.
        for (String outside : new String[] {"4", "11"})
        {
            // Cleared on each round so the checked toast comes from this value and not the one
            // before.
            ShadowToast.reset();
            field.setText(outside);
            assertEquals(activity.getString(R.string.alert_number_wrong), ShadowToast.getTextOfLatestToast());
            assertEquals(7, store.getOptionByKey("WRONG_TIMES"));
        }
    }

    @Test
    public void shareStartsAChooserForPlainText()
    {
        open();
        click(R.id.shareLayout);
        // The send intent sits inside the chooser's EXTRA_INTENT, not on the chooser itself.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.shareContent), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAndMoreAppsOpenTheStore()
    {
        open();
        click(R.id.rateLayout);
        // Started activities come off the shadow queue in order, so the rate intent is read before
        // the second click.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ms.app.ptpw", rate.getDataString());

        click(R.id.moreAppLayout);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Example Studio", more.getDataString());
    }

    /**
     * Opens the password dialog, types the text and presses the given button, then returns the
     * dialog so callers can check whether it is still showing.
     */
    private Dialog enterPassword(String password, int button)
    {
        click(R.id.btnChangePassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void passwordIsSavedFirstAndMatchedAfter()
    {
        open();
        // Blank input keeps the dialog open and saves nothing; cancel closes it and starts
        // nothing.
        assertTrue(enterPassword("   ", R.id.layout_button_ok).isShowing());
        assertNull(store.getValueByKey("PASSWORD"));
        assertFalse(enterPassword("1234", R.id.layout_button_cancel).isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no saved password, the first entry is stored and leads on to SelectPictureActivity.
        enterPassword("1234", R.id.layout_button_ok);
        assertEquals("1234", store.getValueByKey("PASSWORD"));
        assertEquals(SelectPictureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        enterPassword("1234", R.id.layout_button_ok);
        assertEquals(SelectPictureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A different entry starts nothing, shows a toast and leaves the stored password as it
        // was.
        enterPassword("9999", R.id.layout_button_ok);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Password invalid!", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", store.getValueByKey("PASSWORD"));
    }
}
