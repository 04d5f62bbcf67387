package com.quavavia.devices.android.services.model.util;

/**
 * A pair of values, read from JSON lists such as [{"first":"1","second":"Yes"}] by Gson (the field
 * names are the JSON keys).
 */
public class Pair<A, B> {

	private A first;
	private B second;

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}
}
