/*
 * Ride is a ride model that doubles as a list row. The two-argument constructor creates a header
 * row whose type is HEADER or ORANGE_HEADER, while other rows keep type DATA. writeToParcel
 * flattens the ride fields and nested addresses in a fixed order, and the private constructor
 * reads them back in that order through CREATOR.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseRide;

import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

public class Ride extends BaseRide implements Parcelable {

	private String headerTitle;
	/**
	 * Row kind, one of DATA, HEADER or ORANGE_HEADER. Instances not built by the header
	 * constructor keep the default 0, which is DATA.
	 */
	private int type;
	public static final int DATA = 0;
	public static final int HEADER = 1;
	public static final int ORANGE_HEADER = 2;

	public Ride(String headerTitle, int type) {
		this.headerTitle = headerTitle;
		this.type = type;
	}

	public Ride() {
		super();
	}

	public Ride(String uniqueId) {
		super(uniqueId);
	}

	/**
	 * Any type other than DATA counts as a header, so both HEADER and ORANGE_HEADER return true.
	 */
	public boolean isHeader() {
		return (type != DATA);
	}

	public int getType() {
		return type;
	}

	public String getHeaderTitle() {
		return headerTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Header title and row type are not written, so a row read back from a Parcel is a DATA
		// row with no title.
		dest.writeString("" + id);
		dest.writeString("" + customerId);
		dest.writeString("" + driverId);
		dest.writeString("" + receiptId);
		dest.writeValue(pickupAddress);
		dest.writeValue(dropoffAddress);
		// A null time is written as an empty string, otherwise as epoch milliseconds in text form,
		// e.g. 5000 becomes "5000".
		dest.writeString(requestedTime == null ? "" : "" + requestedTime.getTime());
		dest.writeString(jobDispatchStatus);
		dest.writeString(carClass);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(serviceType);
		dest.writeString("" + totalPrice);
		dest.writeString("" + pending);
	}

	@SuppressWarnings({ "unused", "hiding" })
	public static final Parcelable.Creator<Ride> CREATOR = new Parcelable.Creator<Ride>() {
		public Ride[] newArray(int size) {
			return new Ride[size];
		}

		public Ride createFromParcel(Parcel source) {
			return new Ride(source);
		}
	};

	private Ride(Parcel in) {
		super();
		id = TypeCaster.toInt(in.readString());
		customerId = TypeCaster.toInt(in.readString());
		driverId = TypeCaster.toInt(in.readString());
		receiptId = TypeCaster.toInt(in.readString());
		pickupAddress = (Address) in.readValue(Address.class.getClassLoader());
		dropoffAddress = (Address) in.readValue(Address.class.getClassLoader());
		// A parsed time of 0 is restored as null rather than as a Date.
		long time = TypeCaster.toLong(in.readString());
		requestedTime = time == 0 ? null : new Date(time);
		jobDispatchStatus = TypeCaster.toString(in.readString());
		carClass = TypeCaster.toString(in.readString());
		firstName = TypeCaster.toString(in.readString());
		lastName = TypeCaster.toString(in.readString());
		serviceType = TypeCaster.toString(in.readString());
		totalPrice = TypeCaster.toFloat(in.readString());
		pending = TypeCaster.toBoolean(in.readString());
	}
}
