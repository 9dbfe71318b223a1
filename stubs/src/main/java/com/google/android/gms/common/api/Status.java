package com.google.android.gms.common.api;

import android.os.Parcel;

/**
 * Stand-in for Google Play services' Status: a status code that writes itself to a Parcel and is
 * read back through the creator f.
 */
public class Status {
	public static final Creator f = new Creator();

	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(statusCode);
	}

	public static class Creator {
		public Status a(Parcel parcel) {
			return new Status(parcel.readInt());
		}
	}
}
