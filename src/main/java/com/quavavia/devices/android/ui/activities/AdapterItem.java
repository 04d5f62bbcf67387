package com.quavavia.devices.android.ui.activities;

/**
 * One id/name entry of a spinner, list dialog or multi-selection. Adapters show it through
 * toString(), which is the name.
 */
public class AdapterItem {

	private long id;
	private String name;

	public AdapterItem(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
