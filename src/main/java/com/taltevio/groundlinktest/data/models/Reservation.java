/*
 * Reservation adds Parcelable support to the generated reservation model. Three numeric fields go
 * as text, followed by the nested limo and receipt. The private constructor reads them back in
 * that order through CREATOR.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseReservation;

import hr.taltevio.data.core.TypeCaster;

public class Reservation extends BaseReservation implements Parcelable {

	public Reservation() {
		super();
	}

	public Reservation(String uniqueId) {
		super(uniqueId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString("" + id);
		dest.writeString("" + jobId);
		dest.writeString("" + status);
		// Limo and Receipt are Parcelable, so writeValue runs their own writeToParcel. Their whole
		// graphs, including locations, schedule and charges, are copied into this Parcel.
		dest.writeValue(limo);
		dest.writeValue(receipt);
	}

	@SuppressWarnings({ "unused", "hiding" })
	public static final Parcelable.Creator<Reservation> CREATOR = new Parcelable.Creator<Reservation>() {
		public Reservation[] newArray(int size) {
			return new Reservation[size];
		}

		public Reservation createFromParcel(Parcel source) {
			return new Reservation(source);
		}
	};

	private Reservation(Parcel in) {
		super();
		id = TypeCaster.toInt(in.readString());
		jobId = TypeCaster.toInt(in.readString());
		status = TypeCaster.toInt(in.readString());
		limo = (Limo) in.readValue(Limo.class.getClassLoader());
		receipt = (Receipt) in.readValue(Receipt.class.getClassLoader());
	}
}
