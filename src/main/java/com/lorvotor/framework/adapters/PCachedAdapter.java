package com.lorvotor.framework.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose rows come from createConvertView. Subclasses fill the row there, so every call
 * builds it for its position; a recycled convertView is handed over and may be ignored.
 */
public abstract class PCachedAdapter<T> extends PBaseAdapter<T> {

	public PCachedAdapter(Context cxt) {
		super(cxt);
	}

	protected abstract View createConvertView(int position, View convertView, ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createConvertView(position, convertView, parent);
	}
}
