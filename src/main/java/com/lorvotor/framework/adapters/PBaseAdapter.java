package com.lorvotor.framework.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over itemList. Subclasses build the rows; they may replace itemList by a list of
 * their caller or add to it. clear and reload give it a list of its own.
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
	 * Empties the rows. The caller notifies.
	 */
	public void clear() {
		itemList = new ArrayList<T>();
	}

	/**
	 * Shows the items of the given list, then notifies the view.
	 */
	public void reload(List<T> list) {
		itemList = new ArrayList<T>(list);
		notifyDataSetChanged();
	}
}
