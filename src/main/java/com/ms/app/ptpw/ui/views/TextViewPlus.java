/*
 * A TextView that takes its typeface from the FontPlus styleable and can draw a small white upward
 * triangle on its bottom edge as an indicator. setIndicator records the current width and height
 * and turns the triangle on, and unIndicator turns it off. onDraw paints the triangle after the
 * text whenever its paint is set. When window focus returns with the indicator on, the size is
 * read again so the triangle follows layout changes.
 */
package com.ms.app.ptpw.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.util.FontCache;
import com.ms.app.ptpw.util.LayoutUtil;

public class TextViewPlus extends TextView
{
    /**
     * Reused by every onDraw and reset first, so no path is allocated per frame.
     */
    private Path mPath = new Path();

    int height = 0;
    int halfWidth = 0;

    final float defaultFooterIndicatorHeight = LayoutUtil.convertDpToPixel(5.0f);
    float heightMinusLine = 0.0f;

    /**
     * Doubles as the on/off flag: non-null means onDraw draws the triangle.
     */
    private Paint mPaintFooterIndicator;

    @SuppressWarnings("BAD_TYPE_ASSETMANAGER")

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the custom font attribute declared in XML
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontPlus);
        if (typedArray != null) {
            String customFont = typedArray.getString(0);

            if (customFont != null) {
                Typeface tf = FontCache.get(customFont, context);
                if (tf != null) {
                    setTypeface(tf);
                }
            } else {
                Typeface tf = FontCache.get("Roboto-Regular.ttf", context);
                if (tf != null) {
                    setTypeface(tf);
                }
            }
            typedArray.recycle();
        } else {
            Typeface tf = FontCache.get("Roboto-Regular.ttf", context);
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }

    public void setIndicator() {
        mPaintFooterIndicator = new Paint();
        mPaintFooterIndicator.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaintFooterIndicator.setColor(Color.WHITE);

        // Size is read only here. Calling this before layout gives zero sizes and puts the
        // triangle at the top-left corner until setIndicator runs again.
        height = getHeight();
        halfWidth = getWidth() / 2;
        heightMinusLine = height - LayoutUtil.convertDpToPixel(0.0f);
        invalidate();
    }

    public void unIndicator() {
        mPaintFooterIndicator = null;
        invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if ( hasWindowFocus && mPaintFooterIndicator != null ) {
            // setIndicator recreates the paint and re-reads width and height after focus returns.
            mPaintFooterIndicator = null;
            setIndicator();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if ( mPaintFooterIndicator != null ) {
            mPath.reset();

            // Small triangle pointing up, centred at the bottom edge
            mPath.moveTo(halfWidth, heightMinusLine - defaultFooterIndicatorHeight);
            // With width 200 px and 5 dp converting to 10 px, the points are (100, h-10), (110, h)
            // and (90, h), where h is heightMinusLine.
            mPath.lineTo(halfWidth + LayoutUtil.convertDpToPixel(5.0f), heightMinusLine);
            mPath.lineTo(halfWidth - LayoutUtil.convertDpToPixel(5.0f), heightMinusLine);
            mPath.close();

            canvas.drawPath(mPath, mPaintFooterIndicator);
        }
    }

}
