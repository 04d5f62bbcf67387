package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the rows, the context and an inflater for the subclasses'
 * getView. sort() is a hook for adapters that keep their rows ordered.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> listItems;
	protected Context context;
	protected LayoutInflater inflater;

	public BaseListAdapter(List<T> listItems, Context context) {
		this.listItems = listItems;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public T getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void sort() {
	}
}
