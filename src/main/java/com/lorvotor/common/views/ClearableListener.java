package com.lorvotor.common.views;

import android.view.View;

/**
 * Told when the user empties a ClearableTextView with its clear control.
 */
public interface ClearableListener {

	void didClearText(View view);
}
