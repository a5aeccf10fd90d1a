package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.CarClass;

import hr.taltevio.data.core.Model;

/**
 * Base model for a car class.<br/>
 * copyTo and clone methods clone this Model into {@link CarClass}
 */
public class BaseCarClass extends Model {
	private static final Parcelable.Creator<BaseCarClass> CREATOR = new Parcelable.Creator<BaseCarClass>() {
		@Override
		public BaseCarClass[] newArray(int size) {
			return new BaseCarClass[size];
		}
		@Override
		public BaseCarClass createFromParcel(Parcel source) {
			return new BaseCarClass(source);
		}
	};

	/**
	 * Clones current object
	 */
	@Override
	public CarClass clone() {
		// Returns the concrete CarClass subclass, so callers get that type back from clone().
		CarClass newObject = new CarClass();
		copyTo(newObject);
		return newObject;
	}
	
	/**
	 * Copies current Model's attributes to another Model of the same type.
	 *
	 * @param destination the Model towards which fields are copied, cannot be null
	 */
	@Override
	public void copyTo(Model destination) {
	}
	
	/**
	 * Custom CarClass toString() method
	 */
	public String inspect() {
		return "";
	}
	
	public BaseCarClass() {
	}
	
	public BaseCarClass(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	/**
	 * Private, so only CREATOR builds instances from a Parcel.
	 */
	private BaseCarClass(Parcel in) {
	}
}
