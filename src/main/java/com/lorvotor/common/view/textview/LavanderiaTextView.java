/*
 * TextView that applies a bold custom font named by the CustomFont XML attribute whenever it is
 * inflated with attributes.
 */
package com.lorvotor.common.view.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvotor.common.utiles.fonts.CustomFontHelper;

public class LavanderiaTextView extends TextView {
	public LavanderiaTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CustomFontHelper.setCustomFont(this, context, attrs, Typeface.BOLD);
	}
	
	public LavanderiaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CustomFontHelper.setCustomFont(this, context, attrs, Typeface.BOLD);
	}
	
	/**
	 * Without attributes there is no font name to read, so the default typeface is kept.
	 */
	public LavanderiaTextView(Context context) {
		super(context);
	}
}
