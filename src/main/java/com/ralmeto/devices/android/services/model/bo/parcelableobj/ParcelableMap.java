package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A string to string map that can travel as an Intent extra.
 */
public class ParcelableMap implements Parcelable {

	private HashMap<String, String> map;

	public ParcelableMap(HashMap<String, String> map) {
		this.map = map;
	}

	public Map<String, String> getMap() {
		return map;
	}

	@Override
	public String toString() {
		return String.valueOf(map);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null map goes out as a count of 0 and comes back empty. Keys and values follow the
		// count in pairs.
		if (map != null) {
			dest.writeInt(map.size());
			for (Map.Entry<String, String> entry : map.entrySet()) {
				dest.writeString(entry.getKey());
				dest.writeString(entry.getValue());
			}
		} else {
			dest.writeInt(0);
		}
	}

	private ParcelableMap(Parcel data) {
		int size = data.readInt();
		this.map = new HashMap<String, String>();
		for (int i = 0; i < size; i++) {
			String key = data.readString();
			this.map.put(key, data.readString());
		}
	}

	public static final Creator<ParcelableMap> CREATOR = new Creator<ParcelableMap>() {

		@Override
		public ParcelableMap createFromParcel(Parcel source) {
			return new ParcelableMap(source);
		}

		@Override
		public ParcelableMap[] newArray(int size) {
			return new ParcelableMap[size];
		}
	};
}
