/*
 * Location adds Parcelable support to the generated location model so pickup and destination
 * points can travel inside Limo Parcels. Fields are written as strings or a nested value in a
 * fixed order. The private Parcel constructor, used by CREATOR, reads them back in that same
 * order.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseLocation;

import hr.taltevio.data.core.TypeCaster;

public class Location extends BaseLocation implements Parcelable {

	public Location() {
		super();
	}

	public Location(String uniqueId) {
		super(uniqueId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(city);
		dest.writeString(name);
		dest.writeString(address);
		// region and category are written as an empty string when null, and the reader maps an
		// empty value back to null.
		if (region == null) {
			dest.writeString("");
		} else {
			dest.writeString("" + region);
		}
		if (category == null) {
			dest.writeString("");
		} else {
			dest.writeString("" + category);
		}
		dest.writeString("" + postalCode);
		dest.writeString(country);
		dest.writeString("" + longitude);
		dest.writeString("" + latitude);
		dest.writeString(userAddress);
		dest.writeValue(flight);
	}

	@SuppressWarnings({ "unused", "hiding" })
	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
		public Location[] newArray(int size) {
			return new Location[size];
		}

		public Location createFromParcel(Parcel source) {
			return new Location(source);
		}
	};

	private Location(Parcel in) {
		super();
		city = TypeCaster.toString(in.readString());
		name = TypeCaster.toString(in.readString());
		address = TypeCaster.toString(in.readString());
		region = TypeCaster.toString(in.readString());
		if (region.length() == 0) {
			region = null;
		}
		category = TypeCaster.toString(in.readString());
		if (category.length() == 0) {
			category = null;
		}
		postalCode = TypeCaster.toInt(in.readString());
		country = TypeCaster.toString(in.readString());
		longitude = TypeCaster.toDouble(in.readString());
		latitude = TypeCaster.toDouble(in.readString());
		userAddress = TypeCaster.toString(in.readString());
		// The nested flight is resolved through its own CREATOR using the Flight class loader, and
		// a null flight stays null.
		flight = (Flight) in.readValue(Flight.class.getClassLoader());
	}
}
