/*
 * Supplies ten fixed square cells whose digits run 1 to 9 and end with 0, each with a drawable
 * background, and keeps no state beyond the context and cell size.
 */
package com.ms.app.ptpw.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.app.ptpw.R;

/**
 * Square cells showing 1 to 9 and then 0, the order that SelectNumberActivity's click reads.
 */
public class SelectNumberAdapter extends BaseAdapter
{
    private final Context mContext;
    private final int mColumnInPixel;

    public SelectNumberAdapter(Context context, int columnInPixel)
    {
        mContext = context;
        mColumnInPixel = columnInPixel;
    }

    @Override
    public int getCount()
    {
        return 10;
    }

    @Override
    public Object getItem(int position)
    {
        // Position 0 gives 1, position 8 gives 9 and position 9 wraps to 0, so each position holds
        // the digit one above it, modulo 10.
        return (position + 1) % 10;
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
        if (textView == null)
        {
            textView = new TextView(mContext);
            textView.setLayoutParams(new AbsListView.LayoutParams(mColumnInPixel, mColumnInPixel));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xFF000000);
            textView.setTextSize(24);
            textView.setBackgroundResource(R.drawable.bg_number_selection);
        }
        // Reads the digit through getItem, so the shown text follows the same mapping as the item
        // value.
        textView.setText(String.valueOf(getItem(position)));
        return textView;
    }
}
