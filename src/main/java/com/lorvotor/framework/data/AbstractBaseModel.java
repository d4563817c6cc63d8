package com.lorvotor.framework.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorvotor.framework.utiles.PLog;
import com.lorvotor.framework.utiles.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the models that travel as JSON: Gson writes and reads them, and a model can keep its
 * JSON in the application's preferences. Gson skips static and transient fields.
 */
public abstract class AbstractBaseModel {

	private static final String TAG = "AbstractBaseModel";

	/**
	 * Shared by every model; Token subclasses use it as their own gson.
	 */
	protected static final Gson gson = new Gson();

	public String toJsonString() {
		return gson.toJson(this);
	}

	public static String convertToJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * Throws Gson's JsonSyntaxException when jsonString is not JSON of that class.
	 */
	public static AbstractBaseModel getInstanceFromJsonString(String jsonString, Class<? extends AbstractBaseModel> modelClass) {
		return gson.fromJson(jsonString, modelClass);
	}

	/**
	 * For any type Gson can fill, arrays included (e.g. Image[].class).
	 */
	public static <T> T getInstanceFromJsonStringWithType(String jsonString, Class<T> type) {
		return gson.fromJson(jsonString, type);
	}

	/**
	 * Same as save(context, key, key): the preferences file is named after the key.
	 */
	public void save(Context context, String key) {
		save(context, key, key);
	}

	/**
	 * Writes this model's JSON under key in the preferences file prefName. Only a save whose
	 * prefName equals its key is read back by getInstanceFromPreference.
	 */
	public void save(Context context, String prefName, String key) {
		Map<String, Object> map = new HashMap<>();
		map.put(key, toJsonString());
		Tools.saveToPreferences(map, context, prefName, false);
	}

	/**
	 * Reads what save(context, key) wrote: the entry key of the preferences file key. Returns null
	 * when nothing is stored or the stored JSON does not fit the class.
	 */
	public static AbstractBaseModel getInstanceFromPreference(Context context, String key, Class<? extends AbstractBaseModel> modelClass) {
		String json = Tools.readStringFromPreferencesByKey(context, key, key, Context.MODE_PRIVATE);
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, modelClass);
		} catch (JsonParseException e) {
			PLog.e(TAG, "getInstanceFromPreference(): unreadable entry " + key, e);
			return null;
		}
	}
}
