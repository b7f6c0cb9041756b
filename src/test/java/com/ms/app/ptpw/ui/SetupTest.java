/*
 * Robolectric tests that walk the setup screens in order: picture choice, digit choice, placing
 * the digit on the picture, then dragging a random number grid onto the saved spot to confirm.
 * Data moves forward as intent extras such as FROM_GALLERY_FLAG and ID_OF_PICTURE, which are
 * checked on each started intent. Saved positions and confirmed values are read back through
 * StoreAdapter. The gallery path runs the crop library's screen for real, and the last test checks
 * the point arithmetic of NumberSelectionAdapter that the drop helpers depend on.
 */
package com.ms.app.ptpw.ui;

import static com.ms.app.ptpw.ui.Gestures.dialogText;
import static com.ms.app.ptpw.ui.Gestures.drag;
import static com.ms.app.ptpw.ui.Gestures.dropNumberAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.NumberSelectionAdapter;
import com.ms.app.ptpw.adapter.StoreAdapter;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetupTest
{
    private StoreAdapter store;

    @Before
    public void setUp()
    {
        store = new StoreAdapter();
        store.init(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        // Passing the intent to buildActivity lets its extras reach onCreate; setup then runs the
        // lifecycle through resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent patternIntent(Class<?> type)
    {
        // A built-in pattern, with the gallery flag given as the string "false" rather than a
        // boolean.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("FROM_GALLERY_FLAG", "false").putExtra("ID_OF_PICTURE", R.drawable.pattern_03);
    }

    @Test
    public void patternClickOpensTheNumberScreenAndBackCloses()
    {
        SelectPictureActivity activity = Robolectric.setupActivity(SelectPictureActivity.class);
        GridView grid = activity.findViewById(R.id.layout_select_picture);
        assertEquals(18, grid.getAdapter().getCount());

        // A null view still starts the next screen, and position 2 carries pattern_03.
        grid.performItemClick(null, 2, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectNumberActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("false", next.getStringExtra(SelectNumberActivity.FROM_GALLERY_FLAG));
        assertEquals(R.drawable.pattern_03, next.getIntExtra(SelectNumberActivity.ID_OF_PICTURE, 0));

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryPictureIsCroppedAndOpensTheNumberScreen() throws Exception
    {
        SelectPictureActivity activity = Robolectric.setupActivity(SelectPictureActivity.class);
        activity.findViewById(R.id.btnOpenGallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A real 40 by 40 PNG on disk gives the crop screen something it can decode.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked))
        {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult plays the picker's answer back to the activity as if the user had chosen
        // the file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri destination = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(destination.getPath().endsWith("Picture Password/IMG_background.png"));

        // Built from the crop intent, so the screen loads the picked file and writes to the
        // destination.
        CropImageActivity cropScreen = open(CropImageActivity.class, crop);
        // Done acts once the crop screen's own background loading has finished.
        for (int i = 0; i < 500 && !cropScreen.isFinishing(); i++)
        {
            // Clicking only while no save is running avoids starting a second save. Each round
            // sleeps 20 ms and drains the main looper so posted background results run, for at
            // most 500 rounds.
            if (!cropScreen.isSaving())
            {
                cropScreen.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Hands the crop screen's own result code and intent back, as the system would.
        shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        Intent number = shadowOf(activity).getNextStartedActivity();
        assertEquals("true", number.getStringExtra(SelectNumberActivity.FROM_GALLERY_FLAG));
        // The number screen gets the cropped file's path, and that file must be non-empty on disk.
        assertEquals(destination.getPath(), number.getStringExtra(SelectNumberActivity.IMAGE_PATH));
        assertTrue(new File(destination.getPath()).length() > 0);

        SelectNumberActivity numberScreen = open(SelectNumberActivity.class, number);
        // The number screen is expected to show the cropped image as a bitmap background.
        BitmapDrawable background = (BitmapDrawable) numberScreen.findViewById(R.id.layout_select_number_screen).getBackground();
        assertNotNull(background.getBitmap());

        // An error result carries its exception under the key error, and that exception's message
        // is expected as the toast.
        shadowOf(activity).receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new Exception("No memory")));
        assertEquals("No memory", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberClickOpensThePositionScreen()
    {
        SelectNumberActivity activity = open(SelectNumberActivity.class, patternIntent(SelectNumberActivity.class));
        GridView grid = activity.findViewById(R.id.layout_number_selection);
        assertEquals(10, grid.getAdapter().getCount());

        // Position 4 gives digit 5 and position 9 gives 0, following SelectNumberAdapter's order
        // of 1 to 9, then 0.
        grid.performItemClick(null, 4, 4);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPositionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("NUMBER_SELECTION", -1));
        assertEquals(R.drawable.pattern_03, next.getIntExtra("ID_OF_PICTURE", 0));
        assertEquals("false", next.getStringExtra("FROM_GALLERY_FLAG"));

        grid.performItemClick(null, 9, 9);
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("NUMBER_SELECTION", -1));
    }

    @Test
    public void droppedNumberIsSavedAtTheBoxCentre()
    {
        SettingPositionActivity activity = open(SettingPositionActivity.class,
                patternIntent(SettingPositionActivity.class).putExtra("NUMBER_SELECTION", 5));
        // Opening the screen shows an instruction dialog first.
        assertEquals(activity.getString(R.string.dialog_selection_number_msg), dialogText());
        View box = activity.findViewById(R.id.layout_number_selection);

        // A small drag followed by cancel must store no position and start nothing.
        drag(box, 120, 120, 10, 10);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_button_cancel).performClick();
        assertEquals(0, store.getOptionByKey("POSITIONLEFT"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        drag(box, 130, 130, 50, 80);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.layout_button_ok).performClick();
        // The saved position is the box centre after the drop: its left edge plus half its width,
        // and likewise for the top.
        assertEquals(box.getLeft() + box.getWidth() / 2, store.getOptionByKey("POSITIONLEFT"));
        assertEquals(box.getTop() + box.getHeight() / 2, store.getOptionByKey("POSITIONTOP"));
        assertEquals(160 + 30, store.getOptionByKey("POSITIONLEFT"));
        assertEquals(5, store.getOptionByKey("NUMBER_SELECTION"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TryPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.drawable.pattern_03, next.getIntExtra(TryPasswordActivity.ID_OFF_PICTURE, 0));
        assertEquals("false", next.getStringExtra(TryPasswordActivity.FROM_GALLERY_FLAG));
    }

    @Test
    public void gridDroppedOnTheSpotConfirmsTheCombination()
    {
        // Saved before opening so the marker is placed at (150, 200) and the expected digit is 7.
        store.saveOption("POSITIONLEFT", 150);
        store.saveOption("POSITIONTOP", 200);
        store.saveOption("NUMBER_SELECTION", 7);
        // Opened only so the test can check at the end that confirming also finishes this earlier
        // screen.
        SelectPictureActivity pictureScreen = Robolectric.setupActivity(SelectPictureActivity.class);
        TryPasswordActivity activity = open(TryPasswordActivity.class, new Intent()
                .putExtra(TryPasswordActivity.ID_OFF_PICTURE, R.drawable.pattern_03)
                .putExtra(TryPasswordActivity.FROM_GALLERY_FLAG, "false"));
        View marker = activity.findViewById(R.id.position_view);
        assertEquals(150, marker.getLeft() + marker.getWidth() / 2);
        assertEquals(200, marker.getTop() + marker.getHeight() / 2);
        GridView grid = activity.findViewById(R.id.layout_number_selection);

        // A miss: every cell centre lands 2 px left of the marker, or past its right edge.
        Object adapter = grid.getAdapter();
        // dropNumberAt aims with LIST_POINT, which holds the points of the adapter built last.
        dropNumberAt(grid, marker.getLeft() - 2, 200);
        // The fade-in binds the new adapter and, once over, lets the grid be dragged again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A miss must rebind a new random grid and leave CONFIRMED unset.
        assertNotSame(adapter, grid.getAdapter());
        assertEquals(0, store.getOptionByKey("CONFIRMED"));

        // This drop uses the new adapter's points, which replaced LIST_POINT during the idle
        // above.
        dropNumberAt(grid, 150, 200);
        assertEquals(activity.getString(R.string.dialog_confirm_msg), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_button).performClick();
        // Runs the work that the dialog button posts before the stored values are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, store.getOptionByKey("CONFIRMED"));
        assertEquals(R.drawable.pattern_03, store.getOptionByKey("ID_OF_PICTURE_CONFIRMED"));
        assertEquals(7, store.getOptionByKey("NUMBER_SELECTION_CONFIRMED"));
        assertEquals(150, store.getOptionByKey("POSITIONLEFT_CONFIRMED"));
        assertEquals(200, store.getOptionByKey("POSITIONTOP_CONFIRMED"));
        assertEquals("false", store.getValueByKey("FROM_GALLERY_FLAG"));
        // A pattern picture leaves no confirmed image path.
        assertNull(store.getValueByKey("IMAGE_PATH_CONFIRMED"));
        assertTrue(activity.isFinishing());
        // Both screens finishing shows that confirming closes earlier setup screens too.
        assertTrue(pictureScreen.isFinishing());
    }

    @Test
    public void numberGridPointsAreTheCentresOfTheChosenDigit()
    {
        // 4 columns, 3 rows, digit 6 and 10 px cells; for example, index 6 is column 2, row 1, so
        // its centre is (25, 15).
        NumberSelectionAdapter adapter = new NumberSelectionAdapter(RuntimeEnvironment.getApplication(), 4, 3, 6, 10);
        List<Point> expected = new ArrayList<Point>();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if ((Integer) adapter.getItem(i) == 6)
            {
                expected.add(new Point((i % 4) * 10 + 5, (i / 4) * 10 + 5));
            }
            // A null parent is enough, because the view sets its own layout parameters.
            assertEquals(String.valueOf(adapter.getItem(i)),
                    ((TextView) adapter.getView(i, null, null)).getText().toString());
        }
        assertEquals(expected, NumberSelectionAdapter.LIST_POINT);

        List<Point> old = NumberSelectionAdapter.LIST_POINT;
        // A second adapter replaces the list with a new object rather than refilling the old one.
        new NumberSelectionAdapter(RuntimeEnvironment.getApplication(), 4, 3, 6, 10);
        assertNotSame(old, NumberSelectionAdapter.LIST_POINT);
    }
}
