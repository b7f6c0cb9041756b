/*
 * Shows drawable ids as square, centre-cropped ImageViews. The constructor copies the given array
 * into a new list and stores it in the static PICTURE_LIST. Count, items and views all read that
 * static list, so each new adapter also changes what earlier instances report.
 */
package com.ms.app.ptpw.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Square picture cells. PICTURE_LIST holds the drawable ids in grid order.
 */
public class SelectPictureAdapter extends BaseAdapter
{
    public static ArrayList<Integer> PICTURE_LIST = new ArrayList<Integer>();

    private final Context mContext;
    private final int mWidthOfRow;

    public SelectPictureAdapter(Context context, int widthOfRow, int[] pictures)
    {
        mContext = context;
        mWidthOfRow = widthOfRow;
        ArrayList<Integer> list = new ArrayList<Integer>();
        // An empty array leaves PICTURE_LIST empty and getCount at 0.
        for (int picture : pictures)
        {
            list.add(picture);
        }
        PICTURE_LIST = list;
    }

    @Override
    public int getCount()
    {
        return PICTURE_LIST.size();
    }

    @Override
    public Object getItem(int position)
    {
        return PICTURE_LIST.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null)
        {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(mWidthOfRow, mWidthOfRow));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Set on every call, because a recycled view keeps the previous position's image.
        imageView.setImageResource(PICTURE_LIST.get(position));
        return imageView;
    }
}
