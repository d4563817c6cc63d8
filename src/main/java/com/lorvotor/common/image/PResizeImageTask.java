package com.lorvotor.common.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorvotor.framework.utiles.PLog;

import java.io.InputStream;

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
		Bitmap bitmap = null;
		try {
			bitmap = decodeScaled();
		} catch (Exception e) {
			PLog.e(TAG, "cannot read the image " + uri, e);
		}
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

	private Bitmap decodeScaled() throws Exception {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			in.close();
		}
		int width = bounds.outWidth;
		int height = bounds.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}

		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		int targetWidth = Math.max(1, Math.round(width * scale));
		int targetHeight = Math.max(1, Math.round(height * scale));

		// Subsample by powers of two while the decoded image stays at least the target size.
		int sampleSize = 1;
		while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
			sampleSize *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap decoded;
		in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			decoded = BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		if (decoded == null) {
			return null;
		}

		float fit = Math.min(1f, Math.min((float) maxWidth / decoded.getWidth(), (float) maxHeight / decoded.getHeight()));
		if (fit >= 1f) {
			return decoded;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(decoded,
				Math.max(1, Math.round(decoded.getWidth() * fit)),
				Math.max(1, Math.round(decoded.getHeight() * fit)), true);
		if (scaled != decoded) {
			decoded.recycle();
		}
		return scaled;
	}
}
