package com.quavavia.devices.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.quavavia.devices.android.ui.activities.AdapterItem;

import java.util.List;

/**
 * A spinner that picks several values in a check list. Its one shown item is an AdapterItem whose
 * name is the picked values joined by ", ", or allText when all or none are picked.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}

	private List<String> items;
	private boolean[] selected;
	private String allText;
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context) {
		super(context);
	}

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
		this.items = items;
		this.allText = allText;
		this.listener = listener;
		selected = new boolean[items.size()];
		showText();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		selected[which] = isChecked;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		showText();
		if (listener != null) {
			listener.onItemsSelected(selected);
		}
	}

	@Override
	public boolean performClick() {
		if (items == null) {
			return super.performClick();
		}
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(items.toArray(new CharSequence[items.size()]), selected, this)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setOnCancelListener(this)
				.show();
		return true;
	}

	private void showText() {
		StringBuilder text = new StringBuilder();
		boolean all = true;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				text.append(text.length() > 0 ? ", " : "").append(items.get(i));
			} else {
				all = false;
			}
		}
		String shown = (all || text.length() == 0) ? allText : text.toString();
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(getContext(), android.R.layout.simple_spinner_item);
		adapter.add(new AdapterItem(0, shown));
		setAdapter(adapter);
	}
}
