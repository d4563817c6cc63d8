/*
 * Applies a custom typeface to a TextView from a font name, which is either passed in or read from
 * the CustomFont attribute in XML. Typefaces come from FontCache, and any missing name or failed
 * load leaves the view's current typeface unchanged.
 */
package com.lorvotor.common.utiles.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.plib.framework.R;

public class CustomFontHelper {
    public static void setCustomFont(TextView textview, Context context, AttributeSet attrs, int defStyle){
        // The TypedArray is recycled only after the font string has been read and applied.
        TypedArray array    = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
        String font         = array.getString(R.styleable.CustomFont_font);
        setCustomFont(textview, font, context, defStyle);
        array.recycle();
    }

    public static void setCustomFont(TextView textview, String font, Context context, int defStyle){
        if(font!=null){
            Typeface tf = FontCache.get(font,context);
            if(tf != null){
                // defStyle is the Typeface style (for example Typeface.BOLD), not a style
                // resource.
                textview.setTypeface(tf, defStyle);
            }
        }
    }
}
