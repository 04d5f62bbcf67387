package com.quavavia.devices.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.ArrayList;

/**
 * A spinner that picks several AdapterItems in a check list and shows their names joined by ", ".
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	private ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
	private boolean[] selection = new boolean[0];
	private final ArrayAdapter<String> adapter;

	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		super.setAdapter(adapter);
	}

	public void setItems(ArrayList<AdapterItem> items) {
		this.items = items;
		selection = new boolean[items.size()];
		showSelection();
	}

	/** Picks only the given item (matched by id). */
	public void setDefaultSelection(AdapterItem item) {
		for (int i = 0; i < items.size(); i++) {
			selection[i] = items.get(i).getId() == item.getId();
		}
		showSelection();
	}

	public ArrayList<AdapterItem> getSelectedItems() {
		ArrayList<AdapterItem> selected = new ArrayList<AdapterItem>();
		for (int i = 0; i < items.size(); i++) {
			if (selection[i]) {
				selected.add(items.get(i));
			}
		}
		return selected;
	}

	public String buildSelectedItemString() {
		StringBuilder text = new StringBuilder();
		for (AdapterItem item : getSelectedItems()) {
			text.append(text.length() > 0 ? ", " : "").append(item.getName());
		}
		return text.toString();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selection[which] = isChecked;
		showSelection();
	}

	@Override
	public boolean performClick() {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = items.get(i).getName();
		}
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(names, selection, this)
				.setPositiveButton(android.R.string.ok, null)
				.show();
		return true;
	}

	private void showSelection() {
		adapter.clear();
		adapter.add(buildSelectedItemString());
	}
}
