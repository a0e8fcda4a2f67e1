package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base of the list adapters. The adapter works on the list it is given, so sorting listItems
 * reorders the rows. Subclasses build each row in getView, usually with inflater.
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> listItems;

	public BaseListAdapter(List<T> listItems, Context context) {
		super(context, 0, listItems);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	/**
	 * Keeps the order the items came in. Adapters with an order of their own override this.
	 */
	public void sort() {
	}

}
