/*
 * Robolectric tests of the lock flow. PtpwService reacts to screen, boot and phone-state
 * broadcasts by starting LockscreenActivity. The activity starts LockscreenViewService, which adds
 * an overlay view with the lock-screen id to the window manager. Dropping the number on the
 * confirmed spot removes the overlay, while misses are counted and raise dialogs. State is shared
 * through the StoreAdapter options written in setUp, which the code under test reads and whose
 * writes the assertions read back. Each test changes a few keys, and the main looper must be idled
 * so that posted work runs before anything is asserted.
 */
package com.ms.app.service;

import static com.ms.app.ptpw.ui.Gestures.dialogText;
import static com.ms.app.ptpw.ui.Gestures.dropNumberAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.ms.app.ptpw.ui.LockscreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockTest
{
    /**
     * The confirmed spot is (150, 200), and the marker is expected to be centred on it.
     */
    private static final int LEFT = 150;
    private static final int TOP = 200;

    private Application app;
    private StoreAdapter store;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        store = new StoreAdapter();
        // The store must be initialised with the application before any save, or nothing can be
        // written.
        store.init(app);
        // What the settings and setup screens leave behind.
        store.saveOption("SERVICE_STATE", 1);
        store.saveOption("CONFIRMED", 1);
        store.saveOption("ID_OF_PICTURE_CONFIRMED", R.drawable.pattern_05);
        store.saveValue("FROM_GALLERY_FLAG", "false");
        store.saveOption("NUMBER_SELECTION_CONFIRMED", 3);
        store.saveOption("POSITIONLEFT_CONFIRMED", LEFT);
        store.saveOption("POSITIONTOP_CONFIRMED", TOP);
        // 1234 is the only password accepted in passwordUnlocksAfterTooManyMisses; 9999 is
        // rejected.
        store.saveValue("PASSWORD", "1234");
        // This is the miss limit: when UNLOCK_WRONG_TIMES reaches 5, the password prompt appears
        // instead of the count message.
        store.saveOption("WRONG_TIMES", 5);
    }

    /**
     * Runs only the tasks that are already due; delayed work needs idleFor, as miss uses.
     */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only views carrying the lock-screen id, so the list size is the number of lock
     * overlays shown, and an empty list means the lock was removed.
     */
    private List<View> lockViews()
    {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<View>();
        for (View view : windowManager.getViews())
        {
            if (view.getId() == R.id.layout_lock_screen)
            {
                views.add(view);
            }
        }
        return views;
    }

    private View startLockView(Intent intent)
    {
        // The intent may be null, as in the tests that start the service directly. The arguments
        // are flags 0 and start id 1.
        Robolectric.buildService(LockscreenViewService.class, intent).create().startCommand(0, 1);
        idle();
        // Requires exactly one overlay, so a second call while the first view is still attached
        // would fail here.
        assertEquals(1, lockViews().size());
        return lockViews().get(0);
    }

    /** Cells are 64 px apart and the marker 60 px wide: 2 px left of it, no cell centre is inside. */
    private static void miss(View lockView)
    {
        View marker = lockView.findViewById(R.id.position_view);
        // The marker is centred on LEFT and is 60 px wide, so its left edge is at 120, and the
        // drop lands at 118, y 200.
        dropNumberAt(lockView, marker.getLeft() - 2, TOP);
        // The grid fades back to its start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void screenOffOpensTheLockViewOverTheConfirmedPicture()
    {
        // The service must be created first so that its screen receiver exists when the broadcast
        // is sent.
        Robolectric.buildService(PtpwService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockscreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, store.getOptionByKey("LOCKING_SCREEN_ON"));

        // Running the activity's lifecycle queues the service start; that intent is then run by
        // startLockView, as the system would run it.
        Robolectric.buildActivity(LockscreenActivity.class, lock).setup();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockscreenViewService.class.getName(), service.getComponent().getClassName());

        View lockView = startLockView(service);
        BitmapDrawable background = (BitmapDrawable) lockView.findViewById(R.id.layout_lock_screen).getBackground();
        assertNotNull(background.getBitmap());
        View marker = lockView.findViewById(R.id.position_view);
        // The marker's centre, left plus half its width, must equal 150.
        assertEquals(LEFT, marker.getLeft() + marker.getWidth() / 2);
        assertEquals(TOP, marker.getTop() + marker.getHeight() / 2);
    }

    @Test
    public void screenEventsOpenNothingUnconfirmedOrDuringACall()
    {
        Robolectric.buildService(PtpwService.class).create();
        // With CONFIRMED at 0, screen-off must start no activity.
        store.saveOption("CONFIRMED", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        store.saveOption("CONFIRMED", 1);
        // With a call flagged, screen-on must start nothing even though the lock is confirmed.
        store.saveOption("CALLING", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void numberOnTheSpotUnlocksAndVibrates()
    {
        store.saveOption("VIBRATION", 1);
        store.saveOption("UNLOCK_WRONG_TIMES", 2);
        // The activity has to exist before the unlock so that its finishing can be checked.
        LockscreenActivity activity = Robolectric.buildActivity(LockscreenActivity.class).setup().get();
        View lockView = startLockView(null);

        dropNumberAt(lockView, LEFT, TOP);
        idle();
        assertTrue(lockViews().isEmpty());
        // A successful unlock clears the lock flag and resets the miss counter from 2 to 0.
        assertEquals(0, store.getOptionByKey("LOCKING_SCREEN_ON"));
        assertEquals(0, store.getOptionByKey("UNLOCK_WRONG_TIMES"));
        assertTrue(activity.isFinishing());
        // 300 ms of vibration is expected only because VIBRATION was set to 1.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void wrongTriesAreCountedUpToTheLimit()
    {
        // Starting at 3 means two misses reach the limit of 5.
        store.saveOption("UNLOCK_WRONG_TIMES", 3);
        View lockView = startLockView(null);

        miss(lockView);
        assertEquals(4, store.getOptionByKey("UNLOCK_WRONG_TIMES"));
        // Below the limit, the dialog shows the updated miss count.
        assertEquals("Your password invalid 4 times", dialogText());
        assertEquals(1, lockViews().size());

        miss(lockView);
        assertEquals(5, store.getOptionByKey("UNLOCK_WRONG_TIMES"));
        assertEquals(app.getString(R.string.password_text), dialogText());

        // Until the grid has faded back in after a miss, a drag is ignored.
        dropNumberAt(lockView, lockView.findViewById(R.id.position_view).getLeft() - 2, TOP);
        View grid = lockView.findViewById(R.id.layout_number_selection);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) grid.getLayoutParams();
        // The margin is recorded first; a drag of 10 px that leaves it unchanged shows the touch
        // was ignored.
        int left = params.leftMargin;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 310, 300, 0));
        assertEquals(left, params.leftMargin);
        idle();
    }

    @Test
    public void passwordUnlocksAfterTooManyMisses()
    {
        // Starting at 4 means a single miss reaches the limit and brings up the password dialog.
        store.saveOption("UNLOCK_WRONG_TIMES", 4);
        View lockView = startLockView(null);

        miss(lockView);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordEditText)).setText("9999");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_button_ok).performClick();
        // A wrong password only shows a toast and leaves the overlay in place.
        assertEquals("Password invalid!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, lockViews().size());

        miss(lockView);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordEditText)).setText("1234");
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_button_ok).performClick();
        // The overlay's removal is posted to the looper, so it runs only after this idle.
        idle();
        assertTrue(lockViews().isEmpty());
        assertEquals(0, store.getOptionByKey("LOCKING_SCREEN_ON"));
        assertEquals(0, store.getOptionByKey("UNLOCK_WRONG_TIMES"));
    }

    @Test
    public void bootStartsTheServiceAndTheLockWhenAutoStartIsOn()
    {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // AUTO_START_ONBOOT_KEY is not saved in setUp, so the first boot broadcast must start
        // neither the service nor the activity.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());

        store.saveOption("AUTO_START_ONBOOT_KEY", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With the key set to 1, boot starts PtpwService and then LockscreenActivity.
        assertEquals(PtpwService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockscreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callHidesTheLockAndIdleBringsItBack()
    {
        startLockView(null);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        idle();
        // A ringing state sets CALLING to 1 and removes the overlay.
        assertEquals(1, store.getOptionByKey("CALLING"));
        assertTrue(lockViews().isEmpty());

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        // The idle state clears CALLING and starts LockscreenActivity again to restore the lock.
        assertEquals(0, store.getOptionByKey("CALLING"));
        assertEquals(LockscreenActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
