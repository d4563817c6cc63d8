package com.lorvotor.common.image;

import android.graphics.Bitmap;

/**
 * The three steps of a PResizeImageTask: before (main thread), with the resized bitmap in the
 * background, and after with the same bitmap (main thread).
 */
public interface IResizeImageListener {

	void onPreResize();

	void onResizeProcess(Bitmap bitmap);

	void onAfterResize(Bitmap bitmap);
}
