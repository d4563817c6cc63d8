package com.lorvotor.common.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorvotor.framework.utiles.BitmapHelper;
import com.lorvotor.framework.utiles.PLog;

/**
 * Decodes the image at a content Uri in the background, scaled down to fit within maxWidth by
 * maxHeight (aspect ratio kept, never enlarged). When the image cannot be read, the error is
 * logged and onAfterResize is not called.
 */
public class PResizeImageTask extends AsyncTask<Void, Void, Bitmap> {

	private static final String TAG = "PResizeImageTask";

	private final Activity activity;
	private final Uri uri;
	private final int maxWidth;
	private final int maxHeight;
	private final IResizeImageListener listener;

	public PResizeImageTask(Activity activity, Uri uri, int maxWidth, int maxHeight, IResizeImageListener listener) {
		this.activity = activity;
		this.uri = uri;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onPreResize();
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = BitmapHelper.resizeBitmapWithUri(activity, uri, maxWidth, maxHeight);
		if (bitmap != null) {
			listener.onResizeProcess(bitmap);
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null) {
			PLog.d(TAG, "no image decoded from " + uri);
		} else if (!activity.isFinishing()) {
			listener.onAfterResize(bitmap);
		}
	}
}
