package com.ms.app.ptpw.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.adapter.NumberSelectionAdapter;

import org.robolectric.shadows.ShadowDialog;

/** Touches and reads shared by the setup and lock tests. */
public class Gestures
{
    /** Touches the view down at (x, y), moves it by (dx, dy), lets layout run and lifts. */
    public static void drag(View view, int x, int y, int dx, int dy)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Drags the number grid (or the grid inside view) so that its first cell holding the number lands at (x, y). */
    public static void dropNumberAt(View view, int x, int y)
    {
        View grid = view.findViewById(R.id.layout_number_selection);
        Point point = NumberSelectionAdapter.LIST_POINT.get(0);
        drag(grid, 300, 300, x - point.x - grid.getLeft(), y - point.y - grid.getTop());
    }

    public static String dialogText()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }
}
