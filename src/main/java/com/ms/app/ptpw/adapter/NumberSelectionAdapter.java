/*
 * Fills a columns by rows grid with random digits from 0 to 9. While filling, it records in the
 * static LIST_POINT the pixel centre of each cell that holds the selected digit. Each construction
 * draws new digits and replaces LIST_POINT with a fresh list, so LIST_POINT describes the grid of
 * the adapter built last. getView renders each digit in a square TextView whose side is
 * columnInPixel.
 */
package com.ms.app.ptpw.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * A grid of columns x rows square cells, each showing a random digit. LIST_POINT holds, in grid
 * coordinates, the centre of every cell that shows the selected number; each new adapter
 * replaces it.
 */
public class NumberSelectionAdapter extends BaseAdapter
{
    public static ArrayList<Point> LIST_POINT = new ArrayList<Point>();

    private final Context mContext;
    private final int mColumnInPixel;
    private final int[] mNumbers;

    public NumberSelectionAdapter(Context context, int columns, int rows, int selectedNumber, int columnInPixel)
    {
        mContext = context;
        mColumnInPixel = columnInPixel;
        mNumbers = new int[columns * rows];
        ArrayList<Point> points = new ArrayList<Point>();
        Random random = new Random();
        for (int i = 0; i < mNumbers.length; i++)
        {
            mNumbers[i] = random.nextInt(10);
            if (mNumbers[i] == selectedNumber)
            {
                // Converts the row-major index to a centre: with 4 columns and 10 px cells, i = 6
                // is column 2, row 1, which gives (25, 15).
                points.add(new Point((i % columns) * columnInPixel + columnInPixel / 2,
                        (i / columns) * columnInPixel + columnInPixel / 2));
            }
        }
        LIST_POINT = points;
    }

    @Override
    public int getCount()
    {
        return mNumbers.length;
    }

    @Override
    public Object getItem(int position)
    {
        return mNumbers[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView textView = (TextView) convertView;
        // Styling is applied only to new views; the text is set on every call because a recycled
        // view may still show another position's digit.
        if (textView == null)
        {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(mColumnInPixel, mColumnInPixel));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFFFFFFFF);
            textView.setTextSize(24);
            textView.setShadowLayer(2, 1, 1, 0xFF000000);
        }
        textView.setText(String.valueOf(mNumbers[position]));
        return textView;
    }
}
