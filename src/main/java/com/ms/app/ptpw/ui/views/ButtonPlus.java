/*
 * A Button that takes its typeface from the FontPlus styleable when inflated from XML. The first
 * attribute names a font file that FontCache loads, and Roboto-Regular.ttf is used when the XML
 * names none.
 */
package com.ms.app.ptpw.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.util.FontCache;

/***
 * ptpw-Btn
 */
public class ButtonPlus extends Button
{
    /**
     * Buttons built in code skip the font lookup and keep the theme's default typeface.
     */
    public ButtonPlus(Context context)
    {
        super(context);
    }

    @SuppressWarnings("BAD_TYPE_ASSETMANAGER")
    public ButtonPlus(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontPlus);
        if (typedArray != null) {
            // Index 0 is the first FontPlus attribute. A null result means no font was set on the
            // view or its style, which leads to the Roboto fallback.
            String customFont = typedArray.getString(0);

            if (customFont != null) {
                Typeface tf = FontCache.get(customFont, context);
                // A null Typeface from FontCache leaves the default typeface in place instead of
                // failing.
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
}
