/*
 * A ride's timing as a type plus an optional date, sent through a Parcel as two strings. The
 * private Parcel constructor reads them back in the same order that writeToParcel writes them.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

/**
 * When a ride is wanted: type 0 is ASAP, otherwise value holds the pickup time.
 */
public class Schedule extends Model {

	private int type;
	private Date value;

	public static final String TYPE = "type";
	public static final String VALUE = "value";

	public Schedule() {
		super();
	}

	public Schedule(String uniqueId) {
		super(uniqueId);
	}

	private Schedule(Parcel in) {
		super();
		// Reading order must match writeToParcel: the type first, then the time in milliseconds.
		type = TypeCaster.toInt(in.readString());
		long time = TypeCaster.toLong(in.readString());
		// A time of 0 is read back as no date, so a date at the epoch itself would not survive the
		// round trip.
		value = time == 0 ? null : new Date(time);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Date getValue() {
		return value;
	}

	public void setValue(Date value) {
		this.value = value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString("" + type);
		// A missing date is written as an empty string rather than a number.
		dest.writeString(value == null ? "" : "" + value.getTime());
	}

	/**
	 * Parcelable needs this creator to rebuild a Schedule on the receiving side.
	 */
	public static final Parcelable.Creator<Schedule> CREATOR = new Parcelable.Creator<Schedule>() {
		public Schedule[] newArray(int size) {
			return new Schedule[size];
		}

		public Schedule createFromParcel(Parcel source) {
			return new Schedule(source);
		}
	};

	@Override
	public String inspect() {
		StringBuilder builder = new StringBuilder();
		builder.append(TYPE).append(": ").append(type).append("\n");
		builder.append(VALUE).append(": ").append(value);
		return builder.toString();
	}

	@Override
	public Model clone() {
		// copyTo passes the same Date object, so the clone and the original share it.
		Schedule newObject = new Schedule();
		copyTo(newObject);
		return newObject;
	}

	@Override
	public void copyTo(Model destination) {
		((Schedule) destination).setType(this.getType());
		((Schedule) destination).setValue(this.getValue());
	}
}
