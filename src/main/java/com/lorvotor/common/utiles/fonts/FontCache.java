package com.lorvotor.common.utiles.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces loaded once from the assets, by their path there (the font attribute's value).
 * Returns null for a font the assets do not have.
 */
public class FontCache {

	private static final HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();

	public static synchronized Typeface get(String name, Context context) {
		Typeface typeface = fontCache.get(name);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), name);
			} catch (Exception e) {
				return null;
			}
			fontCache.put(name, typeface);
		}
		return typeface;
	}
}
