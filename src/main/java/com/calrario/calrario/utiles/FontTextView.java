package com.calrario.calrario.utiles;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrario.calrario.R;
import com.lorvotor.common.utiles.fonts.FontCache;

/**
 * TextView that applies the font named in its XML attributes.
 */
public class FontTextView extends AppCompatTextView {
    /**
     * {@inheritDoc}
     */
    public FontTextView(Context context) {
        super(context);
        // With no attributes, no font is read and the default typeface stays.
        parseAttributes(this, null);

    }

    /**
     * {@inheritDoc}
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(this, attrs);

    }


    /**
     * {@inheritDoc}
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(this, attrs);
    }

    /**
     * @param tv : text view
     * @param attrs : Attribute Set
     */
    public static void parseAttributes(TextView tv, AttributeSet attrs) {
        // Font loading is skipped in the layout editor preview, which keeps the default typeface.
        if (!tv.isInEditMode()) {
            String font = null;
            if (attrs != null) {
                TypedArray values = tv.getContext().obtainStyledAttributes(attrs,
                        R.styleable.FontTextView);
                // If the attribute is unset, the result is null and no font is applied.
                font = values.getString(R.styleable.FontTextView_font);
                // The TypedArray must be recycled after reading and not used afterwards.
                values.recycle();
            }

            if (font != null) {
                Typeface tf = FontCache.get(font, tv.getContext());
                tv.setTypeface(tf);
            }
        }
    }
}
