package com.lorvotor.framework.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over itemList. Subclasses build the rows; they may replace itemList by a list of
 * their caller or add to it. clear and reload change that list in place.
 */
public abstract class PBaseAdapter<T> extends BaseAdapter {

	protected Context cxt;
	protected List<T> itemList = new ArrayList<T>();

	public PBaseAdapter(Context cxt) {
		this.cxt = cxt;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Empties itemList in place (a list given by the caller included, so a caller that keeps it
	 * stays in step with the rows). The caller notifies.
	 */
	public void clear() {
		try {
			itemList.clear();
		} catch (UnsupportedOperationException e) {
			itemList = new ArrayList<T>();
		}
	}

	/**
	 * Puts the items of the given list into itemList in place, then notifies the view.
	 */
	public void reload(List<T> list) {
		if (list != itemList) {
			List<T> items = new ArrayList<T>(list);
			try {
				itemList.clear();
				itemList.addAll(items);
			} catch (UnsupportedOperationException e) {
				itemList = items;
			}
		}
		notifyDataSetChanged();
	}
}
