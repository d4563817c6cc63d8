package com.lorvotor.framework.utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image URLs for a display size, and bitmaps shrunk to fit within bounds (aspect kept, never
 * enlarged), written as JPEG.
 */
public class BitmapHelper {

	private static final String TAG = "BitmapHelper";
	private static final int JPEG_QUALITY = 90;

	/**
	 * The URL to load the image at url for a width x height view. No server here resizes images,
	 * so it is url itself (null stays null); the view scales what it gets.
	 */
	public static String getYairURLFromImgSourceUrl(String url, int width, int height, boolean crop) {
		return url;
	}

	/**
	 * Rewrites the image file as a JPEG within maxWidth x maxHeight; a file already within them,
	 * or not an image, is left as it is.
	 */
	public static void resizeBitmapFile(File file, int maxWidth, int maxHeight) {
		if (file == null || !file.exists()) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0
				|| (options.outWidth <= maxWidth && options.outHeight <= maxHeight)) {
			return;
		}
		BitmapFactory.Options decode = new BitmapFactory.Options();
		decode.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decode);
		if (bitmap != null) {
			saveToFile(file, scaleWithin(bitmap, maxWidth, maxHeight));
		}
	}

	/**
	 * The image at uri decoded within width x height, or null when it cannot be read.
	 */
	public static Bitmap resizeBitmapWithUri(Context context, Uri uri, int width, int height) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			BitmapFactory.Options decode = new BitmapFactory.Options();
			decode.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in, null, decode);
			} finally {
				in.close();
			}
			return bitmap == null ? null : scaleWithin(bitmap, width, height);
		} catch (IOException | SecurityException e) {
			PLog.e(TAG, "resizeBitmapWithUri(): cannot read " + uri, e);
			return null;
		}
	}

	/**
	 * Writes bitmap into file as a JPEG; nothing happens when either is null.
	 */
	public static void saveToFile(File file, Bitmap bitmap) {
		if (file == null || bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			PLog.e(TAG, "saveToFile(): cannot write " + file, e);
		}
	}

	/**
	 * Largest power of two that still decodes at least the size to fit in, to save memory.
	 */
	private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
		int sample = 1;
		while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap scaleWithin(Bitmap bitmap, int maxWidth, int maxHeight) {
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio >= 1f) {
			return bitmap;
		}
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
