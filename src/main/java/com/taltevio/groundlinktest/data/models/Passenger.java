/*
 * Passenger adds Parcelable support to the generated passenger model. writeToParcel sends id,
 * name, email and the phone list in that order. The private constructor, reached through CREATOR,
 * reads them back in the same order.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BasePassenger;

import hr.taltevio.data.core.TypeCaster;

public class Passenger extends BasePassenger implements Parcelable {

	public Passenger() {
		super();
	}

	public Passenger(String uniqueId) {
		super(uniqueId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString("" + id);
		dest.writeString(name);
		dest.writeString(email);
		// The phone list uses the dedicated string-list format, so the reader must use
		// createStringArrayList rather than readString.
		dest.writeStringList(phones);
	}

	@SuppressWarnings({ "unused", "hiding" })
	public static final Parcelable.Creator<Passenger> CREATOR = new Parcelable.Creator<Passenger>() {
		public Passenger[] newArray(int size) {
			return new Passenger[size];
		}

		public Passenger createFromParcel(Parcel source) {
			return new Passenger(source);
		}
	};

	private Passenger(Parcel in) {
		super();
		id = TypeCaster.toInt(in.readString());
		name = TypeCaster.toString(in.readString());
		email = TypeCaster.toString(in.readString());
		phones = in.createStringArrayList();
	}
}
