/*
 * An EditText that applies a typeface from the FontPlus styleable at inflation, falling back to
 * Roboto-Regular.ttf through FontCache when the XML names none.
 */
package com.ms.app.ptpw.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ms.app.ptpw.R;
import com.ms.app.ptpw.util.FontCache;

public class EditTextPlus extends EditText
{
    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get the custom font attribute declared in XML
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontPlus);
        if (typedArray != null) {
            // A null string means no font attribute was set on this view or its style.
            String customFont = typedArray.getString(0);

            if (customFont != null) {
                Typeface tf = FontCache.get(customFont, context);
                // If FontCache yields null, the default typeface stays.
                if (tf != null) {
                    setTypeface(tf);
                }
            } else {
                Typeface tf = FontCache.get("Roboto-Regular.ttf", context);
                if (tf != null) {
                    setTypeface(tf);
                }
            }
            // Recycling hands the TypedArray back for reuse, so it must follow the last read from
            // it.
            typedArray.recycle();
        } else {
            Typeface tf = FontCache.get("Roboto-Regular.ttf", context);
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }

    /**
     * Views created in code get neither the custom nor the fallback typeface.
     */
    public EditTextPlus(Context context) { super(context); }
}
