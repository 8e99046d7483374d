package com.garmenia.jinmuzhi.ui.map;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place to show on the map: an order's service address with its coordinates, as the order lists
 * hand it to TheMapActivity (longitude first, as the server sends them: text).
 */
public class NearBy implements Parcelable {
	final String lng;
	final String lat;
	final String address;

	public NearBy(String lng, String lat, String address) {
		this.lng = lng;
		this.lat = lat;
		this.address = address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeString(address);
	}

	public static final Parcelable.Creator<NearBy> CREATOR = new Parcelable.Creator<NearBy>() {
		@Override
		public NearBy createFromParcel(Parcel in) {
			return new NearBy(in.readString(), in.readString(), in.readString());
		}

		@Override
		public NearBy[] newArray(int size) {
			return new NearBy[size];
		}
	};
}
