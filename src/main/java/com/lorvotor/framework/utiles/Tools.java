/*
 * Groups static Android helpers: building clickable spans from text, sizing list views and text,
 * reading and writing shared preferences, choosing model-specific layouts, keyboard handling,
 * circular bitmap cropping, file deletion and writing, and package or device queries. The only
 * shared state is the view id counter, which is updated with compare-and-set so concurrent callers
 * get distinct ids. Both list-height entry points delegate to addHeightToListView. customInflate
 * and getRealResourceId apply the same model-name lookup. Several methods catch exceptions and log
 * them instead of throwing.
 */
package com.lorvotor.framework.utiles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.plib.framework.R;

public class Tools {

	/**
	 * Holds the next id generateViewId hands out. It starts at 1, so the first id returned is 1,
	 * and it stays within 1..0x00FFFFFF.
	 */
	private static final AtomicInteger viewIdCounter = new AtomicInteger(1);


	public static SpannableStringBuilder addClickableUrl(final String text,
			final Context context,final View.OnClickListener listener,final View view) {
		final SpannableStringBuilder sb = new SpannableStringBuilder(text); // text
																			// to
																			// spannable
																			// text
		final Matcher m = Patterns.WEB_URL.matcher(text);
		// End offset of the previous URL match, where the next gap span starts; it is 0 before the
		// first match.
		int count = 0;
		while (m.find()) {
			final String url = m.group();

			sb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View view) {

					try {
						final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
						// Any failure to start a viewer for the URL is caught and logged instead
						// of thrown out of the click.
						context.startActivity(intent);
					} catch (final Exception ex) {
						Log.d("Tools", "addClickableUrl()", ex);
					}
				}

			}, m.start(), m.end(), 0);
			if (count == 0) {
				sb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						listener.onClick(view);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.BLACK);
						ds.setUnderlineText(false);
					}
				}, 0, m.start(), 0);
			} else {
				final int offset = count;
				sb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						listener.onClick(view);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(Color.BLACK);
						ds.setUnderlineText(false);
					}
				}, offset, m.start(), 0);
			}
			count = m.end();

		}
		// Covers the text after the last URL, or all of it when no URL was found.
		sb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				listener.onClick(view);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.BLACK);
				ds.setUnderlineText(false);
			}
		}, count, text.length(), 0);
		return sb;
	}

	/**
	 * Reads an X.509 certificate from the relative path load-der.crt and stores it under alias ca
	 * in a fresh KeyStore. It then initialises a TLS SSLContext with trust managers built from
	 * that store. Failures after the factory is created, including a missing file, are logged and
	 * not thrown. Only getting the X.509 factory can throw CertificateException.
	 */
	public static void addCustomKeyStore() throws CertificateException{
			// Load CAs from an InputStream
		    CertificateFactory cf = CertificateFactory.getInstance("X.509");
		    try {
		    	InputStream caInput = new BufferedInputStream(new FileInputStream("load-der.crt"));
		        Certificate ca;
		    	ca = cf.generateCertificate(caInput);
		        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
		        caInput.close();

		    // Create a KeyStore containing our trusted CAs
		    String keyStoreType = KeyStore.getDefaultType();
		    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		    // Loading with a null stream and password initialises an empty store, which KeyStore
		    // requires before any entry can be set.
		    keyStore.load(null, null);
		    keyStore.setCertificateEntry("ca", ca);

		    // Create a TrustManager that trusts the CAs in our KeyStore
		    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		    tmf.init(keyStore);

		    // Create an SSLContext that uses our TrustManager
		    SSLContext context = SSLContext.getInstance("TLS");
		    context.init(null, tmf.getTrustManagers(), null);
			} catch (Exception e) {
				PLog.e("Tools", "addCustomKeyStore", e);
			}

	}

	/**
	 * Sets the list's layout height to the measured heights of all adapter items, plus dividers,
	 * plus the extra height, so every row fits without the list scrolling. Example: three rows of
	 * 40 px, 2 px dividers and height 10 give 120 + 4 + 10 = 134. A list without an adapter is
	 * left unchanged. The list must already have layout params.
	 */
	public static void addHeightToListView(final ListView listView, int height) {
		final ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int totalDividersHeight = 0;
		final int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		View item = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passes the previous item back as convertView, so the adapter may reuse one view for
			// all the measuring.
			item = listAdapter.getView(i, item, listView);
			if (i == 0) {
				item.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// The height spec is unspecified so each row reports its full natural height.
			item.measure(width, View.MeasureSpec.UNSPECIFIED);
			totalHeight += item.getMeasuredHeight();
		}
		// n rows have n-1 dividers; max keeps an empty adapter at zero instead of minus one
		// divider.
		totalDividersHeight = listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + totalDividersHeight + height;
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Adjust the text size of a TextView to be like its content
	 *
	 * @param mTextView
	 *            : the TextView to adjust
	 */
	public static void adjustTextSize(TextView mTextView) {
		final float textSize = mTextView.getPaint().getTextSize();

		final TextPaint tp = mTextView.getPaint();
		final float textWidth = tp.measureText(mTextView.getText().toString());
		final int width = mTextView.getWidth();
		// Only grows the text: the size is multiplied by the ratio of view width to text width.
		// Width 300, text width 150 and size 20 give 40. A view no wider than its text keeps the
		// size unchanged.
		if (width > textWidth) {
			tp.setTextSize(textSize * (width / textWidth));
		}

	}
	public static void clearPreferences(final Context con, final String prefName) {
		final SharedPreferences savePref = con.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = savePref.edit();
		editor.clear();
		// commit writes synchronously before returning.
		editor.commit();

	}

	/**
	 * Inflates the layout named by id. On models whose lowercased name contains the marker string,
	 * it instead inflates the layout with that marker appended as a suffix, if the app package has
	 * one. root only supplies layout params; the view is not attached to it.
	 */
	public static View customInflate(Context context,int id,ViewGroup root){
		LayoutInflater inflater =  LayoutInflater.from(context);
		String name= context.getResources().getResourceEntryName(id);
		PLog.d("Tools", "layout name is " + name);
		PLog.d("Tools", "mobile model is " +Build.MODEL);
		int resId =0;
		if (Build.MODEL.toLowerCase().contains("abcdefghijklmn")){
			name+="_abcdefghijklmn";
			resId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		}
		// getIdentifier returns 0 when no such layout exists, so the original id is the fallback.
		if(resId == 0){
			return inflater.inflate(id, root,false);
		}else{
			return inflater.inflate(resId,root,false);
		}

	}
	/**
	 * True only when external storage is mounted read-write; a read-only mount reports a different
	 * state.
	 */
	public static boolean externalMemAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}


	/**
	 * Recursively deletes a directory tree, or a single file when given one. A null argument does
	 * nothing. Results of individual deletes are not checked.
	 */
	public static void deleteFolder(final File fileOrDirectory) {

		if (fileOrDirectory != null) {

			// A plain file or a missing path has no children to list.
			final File[] children = fileOrDirectory.listFiles();
			for (final File child : children == null ? new File[0] : children) {

				if (child.isDirectory()) {

					deleteFolder(child);

					child.delete();

				} else {

					child.delete();

				}

			}

			// Runs after the children are gone, because File.delete cannot remove a non-empty
			// directory.
			fileOrDirectory.delete();

		}

	}

	/**
	 * Locks phones and tablets narrower than 800 to portrait; tablets keep
	 * their orientation
	 *
	 * @param context
	 * @return 0 when locked to portrait, 1 for a tablet in rotation 0 or 180,
	 *         2 otherwise
	 */
	@SuppressWarnings("deprecation")
	public static int fixerOrientation(Activity context) {
		// Stays 2 for a tablet in a 90 or 270 degree rotation.
		int mCurrentOrientation = 2;
		final Display display = context.getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		final int orientation = display.getRotation();
		final boolean portrait = !isTablet(context.getApplicationContext());
		// Width is in pixels from the deprecated Display.getWidth. A tablet whose current width is
		// under 800 pixels is therefore also locked to portrait.
		if (portrait || width < 800) { // If device is mobile
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mCurrentOrientation = 0;
		} else { // If device is tablet
			if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
				mCurrentOrientation = 1;
			}
		}
		return mCurrentOrientation;
	}

	/**
	 * Returns the current counter value and advances it with compare-and-set. It retries when
	 * another thread changed the counter in between, so each call gets a distinct id. When the
	 * counter holds 0x00FFFFFF, that value is returned and the counter wraps to 1.
	 */
	public static int generateViewId() {
		int id,counter;
		for (;;) {
			counter = viewIdCounter.get() ;
			id = counter + 1;
			// wrap around to 1 past 0x00FFFFFF
			if (id > 0x00FFFFFF) id = 1;
			if (viewIdCounter.compareAndSet(counter, id)) {
				PLog.d("generateViewId with id "+counter);
	            return counter;
	        }
	    }
	}


	public static void getAppKeyHash(Context context)
	{
	    PackageInfo packageInfo;
	    try {
	        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
	        // Logs one Base64 SHA-1 digest for each signing certificate of this app.
	        for (Signature signature : packageInfo.signatures) {
	            // "SHA" selects SHA-1; Base64.DEFAULT adds a trailing newline to the logged hash.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            final String s = new String(Base64.encode(md.digest(), Base64.DEFAULT));
	            Log.d("Hash key", s);
	        }
	    } catch (PackageManager.NameNotFoundException e1) {
	        PLog.e("name not found", e1.toString());
	    }
	    catch (NoSuchAlgorithmException e) {
	        PLog.e("no such an algorithm", e.toString());
	    } catch (Exception e) {
	        PLog.e("exception", e.toString());
	    }
	}

	/**
	 * Scales the bitmap so its shorter side equals outsize, then copies the top-left outsize
	 * square through a circular mask into a new ARGB_8888 bitmap. Example: 200x100 with outsize 50
	 * gives scale 2 and a 100x50 bitmap, whose left 50x50 square is kept. Pixels outside the
	 * circle stay transparent.
	 */
	public static Bitmap getCroppedBitmap(Bitmap bitmap,int outsize) {
		Bitmap output ;
		// change the size of bitmap first
		if (bitmap.getWidth()!=outsize || bitmap.getHeight() != outsize){
			float scale = (float) Math.min(bitmap.getWidth(), bitmap.getHeight()) / (float) outsize;
			int w = (int) ((float) bitmap.getWidth() / scale);
			int h = (int) ((float) bitmap.getHeight() /scale);
			bitmap = Bitmap.createScaledBitmap(bitmap, w,h, false);
		}
	    output = Bitmap.createBitmap(outsize, outsize, Bitmap.Config.ARGB_8888);
	    final Canvas canvas = new Canvas(output);

	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, outsize, outsize);

	    paint.setAntiAlias(true);
	    paint.setFilterBitmap(true);
	    paint.setDither(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(Color.parseColor("#BAB399"));

	    // The circle's colour does not show: SRC_IN then keeps the bitmap's pixels only where this
	    // circle was drawn.
	    canvas.drawCircle(outsize / 2 + 0.7f, outsize / 2 + 0.7f, outsize / 2 + 0.1f, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return output;
	}

	/**
	 * Example: a density of 2.0 gives 320.
	 */
	public static int getDpi(Context context) {
		// density is relative to the 160 dpi baseline
		return (int) (context.getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT);
	}


	public static int getDrawableIdByName(String name, String className, Context context) {
		// className is passed as the package to search; the result is 0 when no drawable has that
		// name.
		return context.getResources().getIdentifier(name, "drawable", className);
	}

	public static int getPixelFromDp(int dp, Context mContext) {
		Resources res = mContext.getResources();
		// Scales dp by the display density and truncates the result; 10 dp at density 1.5 gives
		// 15.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * give the id of the model-specific variant of a layout if it exists,
	 * otherwise the given id
	 */

	public static int getRealResourceId(Context context,int id){
		String name= context.getResources().getResourceEntryName(id);
		PLog.d("Tools", "layout name is " + name);
		PLog.d("Tools", "mobile model is " +Build.MODEL);
		int resId =0;
		// Only models whose lowercased name contains the marker string look for a layout with that
		// marker as a suffix. On other models resId stays 0 and the given id is returned.
		if (Build.MODEL.toLowerCase().contains("abcdefghijklmn")){
			name+="_abcdefghijklmn";
			resId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		}
		return (resId==0)?id:resId;
	}


	public static String getUniqueId(Context context) {
		// Reads the ANDROID_ID value from secure settings.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName(Context context) {
		final PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			Log.d("Tools", "getVersionName", e);
		}
		// Falls back to an empty string when this package cannot be looked up.
		return (info != null) ? info.versionName : "";
	}


	/**
	 * Returns true on the first call for this app's data and false afterwards, because that first
	 * call stores false under the flag. A second call in the same launch already sees false.
	 */
	public static boolean isFirstStart(Context context) {

		final SharedPreferences prefs = context.getSharedPreferences("first_start", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		final boolean result = prefs.getBoolean("Premier_Demmarage", true);
		if (result) {
			editor.putBoolean("Premier_Demmarage", false);
			editor.commit();
		}
		return result;
	}

	public static boolean isPackageExisted(Context context,String targetPackage){
	    List<ApplicationInfo> packages;
	    PackageManager pm;

	    pm = context.getPackageManager();
	    // Scans every installed application, with no extra flags, and compares package names
	    // exactly.
	    packages = pm.getInstalledApplications(0);
	    for (ApplicationInfo packageInfo : packages) {
	        if(packageInfo.packageName.equals(targetPackage))
	            return true;
	    }
	    return false;
	}

	public static boolean isTablet(Context context) {
		return context.getResources().getBoolean(R.bool.isTablet);
	}

	public static boolean isValidEmail(final CharSequence target) {
		// matches requires the whole string to be an address, not just to contain one; null gives
		// false.
		return (target == null) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	public static boolean isValidUrl(String url) {
		// Applies the same whole-string rule with the platform web-URL pattern.
		return (url == null) ? false : Patterns.WEB_URL.matcher(url).matches();
	}

	public static void logBooleanList(final String tag, final List<Boolean> list) {
		for (int i = 0; i < list.size(); i++) {
			Log.d(tag, "index: " + i + " value: " + list.get(i) + "\n");
		}

	}

	public static Map<String, ?> readFromPreferences(
			final Context con, final String prefName,final int mode) {
		SharedPreferences prefs =con.getSharedPreferences(prefName, mode);
		return prefs.getAll();
	}

	public static String readStringFromPreferencesByKey(
			final Context con, final String prefName, final String key, final int mode) {
		SharedPreferences prefs =con.getSharedPreferences(prefName, mode);
		// Returns null when the key is absent. If the key holds a non-string value, getString
		// throws ClassCastException.
		return prefs.getString(key, null);
	}

	public static void removeEditTextKeyboardFocus(final EditText editText,final Activity act) {
		// The hide request is posted to the field's queue after 50 ms rather than run at once. A
		// null activity makes the posted task do nothing.
		editText.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (act != null) {
					final InputMethodManager mInputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
					mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}, 50);
	}

	public static void removeKeyboardFocus(final Activity act) {
		try {
			// When no view has focus, getCurrentFocus returns null, and the resulting exception is
			// caught and logged here.
			act.getCurrentFocus().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (act != null) {

						final InputMethodManager mInputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
						mInputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
								0);
					}
				}
			}, 15);
		} catch (final Exception e) {
			PLog.d("Tools", "removeKeyboardFocus()", e);
		}

	}

	/**
	 * Function to save settings in some preferences<br/>
	 * Settings type must be one of basic ones (String, Boolean, Int, Long...)
	 * <br/>
	 *
	 * @param settingsToSet
	 *            : Map containing settings strings (key) and its related value
	 *            (Object)
	 * @param con
	 *            : method acts as activity or service context
	 * @param prefName
	 *            : preferences name where to save those settings
	 * @param clear
	 *            : boolean which tells whether deleting or not preferences
	 *            content
	 */
	public static void saveToPreferences(
			final Map<String, Object> settingsToSet, final Context con, final String prefName,
			final boolean clear) {
		// This overload uses private mode.
		saveToPreferences(settingsToSet,con,prefName,clear,Context.MODE_PRIVATE);
	}

	/**
	 * A null context does nothing. Only String, Boolean, Integer and Long values are stored;
	 * values of any other type, and nulls, are skipped without notice.
	 */
	public static void saveToPreferences(
			final Map<String, Object> settingsToSet, final Context con, final String prefName,
			final boolean clear,final int mode) {

		if (con != null) {
			final SharedPreferences savePref = con.getSharedPreferences(prefName,mode);
			final SharedPreferences.Editor editor = savePref.edit();
			if (clear) {
				// The editor applies clear before the puts at commit, so clear combined with a map
				// replaces the file's whole content.
				editor.clear();
			}
			for (final Map.Entry<String, Object> entry : settingsToSet.entrySet()) {
				final Object setting = entry.getValue();
				if (setting instanceof String) {
					editor.putString(entry.getKey(), (String) setting);
				} else if (setting instanceof Boolean) {
					editor.putBoolean(entry.getKey(), (Boolean) setting);
				} else if (setting instanceof Integer) {
					editor.putInt(entry.getKey(), (Integer) setting);
				} else if (setting instanceof Long) {
					editor.putLong(entry.getKey(), (Long) setting);
				}
			}
			editor.commit();
		}

	}

	public static void setListViewHeightBasedOnChildren(final ListView listView) {
		addHeightToListView(listView, 0);
	}

	public static void setListViewHeightBasedOnChildrenWithHeight(final ListView listView,int height) {
		addHeightToListView(listView,height);
	}

	public static void showKeyboardFocus(final Activity act, final View editText) {
		try {
			final InputMethodManager mInputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly. Failures such as
			// a null activity are logged.
			mInputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} catch (final Exception e) {
			PLog.d("Tools", "showKeyboardFocus()", e);
		}
	}

	/**
	 * write a stream to external storage, as a JPEG image when isImage is set
	 * @param FileDirectory the directory path
	 * @param FileName the name of file
	 * @param inputStream the content to write
	 * @return true if the file was written
	 */
	public static boolean writeToExternalStorage(String FileDirectory,String FileName,InputStream inputStream,Context context, boolean isImage)
	{
    	FileOutputStream fo;
    	Bitmap bitmap;
    	OutputStream out ;
    	boolean result = false;
    	// The path is plain concatenation, so FileDirectory must end with a separator; "dir" and
    	// "a.jpg" would give "dira.jpg".
    	final File fileOut = new File(FileDirectory+FileName);
    	Log.w("Tools ecrire memoire",FileDirectory+FileName );
    	if(isImage)	{
    		try {
				// An existing file makes createNewFile return false, so the image branch does not
				// overwrite it and returns false.
				if(false == fileOut.createNewFile())
				{
					Log.w("Tools create file", fileOut.toString() +" FAILED");
				}
				else
				{
					bitmap = BitmapFactory.decodeStream(inputStream);
					// An undecodable stream leaves no empty file behind.
					if (bitmap == null) {
						fileOut.delete();
						return false;
					}
					fo = new FileOutputStream(fileOut);
					// Re-encodes as JPEG at quality 90, whatever the input format.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo); // write
					fo.flush();
					fo.close();
					result = true;
				}
			} catch (Exception e) {
				PLog.e("Tools", "ecrire memoire externe", e);
			}
    	}
    	else{

	    		try {
					// The result is ignored here, so an existing file is overwritten by the
					// stream.
					fileOut.createNewFile();
					out = new FileOutputStream(fileOut);
					try {
						byte[] buffer = new byte[1024];
						int read;
						// Copies in 1024-byte chunks until the end of the stream. The input stream
						// is not closed here, so the caller owns it.
						while((read = inputStream.read(buffer)) != -1){
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
					result = true;
				} catch (Exception e) {
					PLog.e("Tools", "ecrire memoire externe", e);

				}
		}

    	return result;
	}

}
