package com.quavavia.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a string to string map in an Intent extra.
 */
public class ParcelableMap implements Parcelable {

	private HashMap<String, String> map;

	public ParcelableMap(HashMap<String, String> map) {
		this.map = map;
	}

	private ParcelableMap(Parcel in) {
		map = new HashMap<String, String>();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			map.put(in.readString(), in.readString());
		}
	}

	public static final Parcelable.Creator<ParcelableMap> CREATOR = new Parcelable.Creator<ParcelableMap>() {
		public ParcelableMap createFromParcel(Parcel in) {
			return new ParcelableMap(in);
		}

		public ParcelableMap[] newArray(int size) {
			return new ParcelableMap[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null map is written as an empty one.
		if (map == null) {
			dest.writeInt(0);
			return;
		}
		dest.writeInt(map.size());
		for (Map.Entry<String, String> entry : map.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	public Map<String, String> getMap() {
		return map;
	}
}
