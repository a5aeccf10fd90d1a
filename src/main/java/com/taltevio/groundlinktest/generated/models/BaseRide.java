/*
 * Holds one ride's ids, request time, dispatch status, car class, names, service type, price,
 * pending flag and two addresses, and moves them between objects and Parcels. clone builds a Ride
 * and fills it through copyTo, which casts its argument to Ride and copies each scalar through
 * Ride's setters. The two addresses are assigned by reference, so source and copy share them.
 * writeToParcel and the private Parcel constructor must list fields in the same order, because the
 * Parcel carries no names. Most values travel as strings and are parsed back with TypeCaster.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Ride;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

/**
 * Base model for a ride of the rides history.<br/>
 * copyTo and clone methods clone this Model into {@link Ride}
 */
public class BaseRide extends Model {
	/**
	 * Rebuilds a ride through the private Parcel constructor, which reads values in the order
	 * writeToParcel wrote them.
	 */
	private static final Parcelable.Creator<BaseRide> CREATOR = new Parcelable.Creator<BaseRide>() {
		@Override
		public BaseRide[] newArray(int size) {
			return new BaseRide[size];
		}
		@Override
		public BaseRide createFromParcel(Parcel source) {
			return new BaseRide(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String ID = "id";
	public static final String CUSTOMER_ID = "customer_id";
	public static final String DRIVER_ID = "driver_id";
	public static final String RECEIPT_ID = "receipt_id";
	public static final String PICKUP_ADDRESS = "pickup_address";
	public static final String DROPOFF_ADDRESS = "dropoff_address";
	public static final String REQUESTED_TIME = "requested_time";
	public static final String JOB_DISPATCH_STATUS = "job_dispatch_status";
	public static final String CAR_CLASS = "car_class";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String SERVICE_TYPE = "service_type";
	public static final String TOTAL_PRICE = "total_price";
	
	/**
	 * Zero until set; after a Parcel round-trip, a null or empty string also comes back as 0.
	 */
	protected int id;
	protected int customerId;
	protected int driverId;
	protected int receiptId;
	/**
	 * May be null; writeToParcel sends null as an empty string, and the Parcel constructor maps
	 * that back to null.
	 */
	protected Date requestedTime;
	protected String jobDispatchStatus;
	protected String carClass;
	protected String firstName;
	protected String lastName;
	protected String serviceType;
	protected float totalPrice;
	/**
	 * No JSON key constant exists for this flag; it travels through copyTo and through the Parcel
	 * as the text true or false.
	 */
	protected boolean pending;
	
	/**
	 * Created empty, so a ride built by a constructor other than the Parcel one has non-null
	 * addresses. The Parcel constructor and copyTo replace both objects, and the replacement may
	 * be null.
	 */
	public Address pickupAddress = new Address();
	public Address dropoffAddress = new Address();
	
	/**
	 * Gets id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Gets customerId
	 */
	public int getCustomerId() {
		return customerId;
	}
	
	/**
	 * Gets driverId
	 */
	public int getDriverId() {
		return driverId;
	}
	
	/**
	 * Gets receiptId
	 */
	public int getReceiptId() {
		return receiptId;
	}
	
	/**
	 * Gets requestedTime
	 */
	public Date getRequestedTime() {
		return requestedTime;
	}
	
	/**
	 * Gets jobDispatchStatus
	 */
	public String getJobDispatchStatus() {
		return jobDispatchStatus;
	}
	
	/**
	 * Gets carClass
	 */
	public String getCarClass() {
		return carClass;
	}
	
	/**
	 * Gets firstName
	 */
	public String getFirstName() {
		return firstName;
	}
	
	/**
	 * Gets lastName
	 */
	public String getLastName() {
		return lastName;
	}
	
	/**
	 * Gets serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}
	
	/**
	 * Gets totalPrice
	 */
	public float getTotalPrice() {
		return totalPrice;
	}
	
	/**
	 * Gets pending
	 */
	public boolean isPending() {
		return pending;
	}
	
	/**
	 * Gets pickupAddress
	 */
	public Address getPickupAddress() {
		return pickupAddress;
	}
	
	/**
	 * Gets dropoffAddress
	 */
	public Address getDropoffAddress() {
		return dropoffAddress;
	}
	
	/**
	 * Sets id
	 */
	public void setId(int newValue) {
		id = newValue;
	}
	
	/**
	 * Sets customerId
	 */
	public void setCustomerId(int newValue) {
		customerId = newValue;
	}
	
	/**
	 * Sets driverId
	 */
	public void setDriverId(int newValue) {
		driverId = newValue;
	}
	
	/**
	 * Sets receiptId
	 */
	public void setReceiptId(int newValue) {
		receiptId = newValue;
	}
	
	/**
	 * Sets requestedTime
	 */
	public void setRequestedTime(Date newValue) {
		requestedTime = newValue;
	}
	
	/**
	 * Sets jobDispatchStatus
	 */
	public void setJobDispatchStatus(String newValue) {
		jobDispatchStatus = newValue;
	}
	
	/**
	 * Sets carClass
	 */
	public void setCarClass(String newValue) {
		carClass = newValue;
	}
	
	/**
	 * Sets firstName
	 */
	public void setFirstName(String newValue) {
		firstName = newValue;
	}
	
	/**
	 * Sets lastName
	 */
	public void setLastName(String newValue) {
		lastName = newValue;
	}
	
	/**
	 * Sets serviceType
	 */
	public void setServiceType(String newValue) {
		serviceType = newValue;
	}
	
	/**
	 * Sets totalPrice
	 */
	public void setTotalPrice(float newValue) {
		totalPrice = newValue;
	}
	
	/**
	 * Sets pending
	 */
	public void setPending(boolean newValue) {
		pending = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Ride clone() {
		// The copy is a Ride, not a BaseRide, so callers get the subclass type.
		Ride newObject = new Ride();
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
		((Ride) destination).setId(getId());
		((Ride) destination).setCustomerId(getCustomerId());
		((Ride) destination).setDriverId(getDriverId());
		((Ride) destination).setReceiptId(getReceiptId());
		((Ride) destination).setRequestedTime(getRequestedTime());
		((Ride) destination).setJobDispatchStatus(getJobDispatchStatus());
		((Ride) destination).setCarClass(getCarClass());
		((Ride) destination).setFirstName(getFirstName());
		((Ride) destination).setLastName(getLastName());
		((Ride) destination).setServiceType(getServiceType());
		((Ride) destination).setTotalPrice(getTotalPrice());
		((Ride) destination).setPending(isPending());
		((Ride) destination).pickupAddress = pickupAddress;
		((Ride) destination).dropoffAddress = dropoffAddress;
	}
	
	/**
	 * Custom Ride toString() method
	 */
	public String inspect() {
		// Lists the twelve scalar fields as "name: value" lines, leaving out the addresses; a null
		// string or date prints as null.
		String result = "";
		result += "id" + ": " + this.getId() + "\n";
		result += "customerId" + ": " + this.getCustomerId() + "\n";
		result += "driverId" + ": " + this.getDriverId() + "\n";
		result += "receiptId" + ": " + this.getReceiptId() + "\n";
		result += "requestedTime" + ": " + this.getRequestedTime() + "\n";
		result += "jobDispatchStatus" + ": " + this.getJobDispatchStatus() + "\n";
		result += "carClass" + ": " + this.getCarClass() + "\n";
		result += "firstName" + ": " + this.getFirstName() + "\n";
		result += "lastName" + ": " + this.getLastName() + "\n";
		result += "serviceType" + ": " + this.getServiceType() + "\n";
		result += "totalPrice" + ": " + this.getTotalPrice() + "\n";
		result += "pending" + ": " + this.isPending() + "\n";
		return result;
	}
	
	public BaseRide() {
	}
	
	public BaseRide(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Integers go out as decimal text, so id 42 is written as "42", and come back through
		// TypeCaster.toInt.
		dest.writeString(String.valueOf(this.id));
		dest.writeString(String.valueOf(this.customerId));
		dest.writeString(String.valueOf(this.driverId));
		dest.writeString(String.valueOf(this.receiptId));
		// writeValue records the value's type with it, so readValue with Address's class loader
		// can recreate the object.
		dest.writeValue(this.pickupAddress);
		dest.writeValue(this.dropoffAddress);
		// Dates travel as epoch milliseconds: a date at 1000 ms goes out as "1000", and null goes
		// out as an empty string.
		dest.writeString(this.requestedTime == null ? "" : String.valueOf(this.requestedTime.getTime()));
		dest.writeString(this.jobDispatchStatus);
		dest.writeString(this.carClass);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.serviceType);
		// 12.5f goes out as "12.5" and pending as "true" or "false", which toFloat and toBoolean
		// parse back.
		dest.writeString(String.valueOf(this.totalPrice));
		dest.writeString(String.valueOf(this.pending));
	}
	
	/**
	 * Reads in writeToParcel's order; adding, removing or reordering a field in one method but not
	 * the other shifts every later value.
	 */
	private BaseRide(Parcel in) {
		this.id = TypeCaster.toInt(in.readString());
		this.customerId = TypeCaster.toInt(in.readString());
		this.driverId = TypeCaster.toInt(in.readString());
		this.receiptId = TypeCaster.toInt(in.readString());
		this.pickupAddress = (Address) in.readValue(Address.class.getClassLoader());
		this.dropoffAddress = (Address) in.readValue(Address.class.getClassLoader());
		// toLong maps the empty string of a null date to 0, so 0 milliseconds becomes null,
		// including a real epoch-start time.
		long time = TypeCaster.toLong(in.readString());
		this.requestedTime = time == 0 ? null : new Date(time);
		// TypeCaster.toString passes the read text through unchanged, so a null string that was
		// written comes back as null.
		this.jobDispatchStatus = TypeCaster.toString(in.readString());
		this.carClass = TypeCaster.toString(in.readString());
		this.firstName = TypeCaster.toString(in.readString());
		this.lastName = TypeCaster.toString(in.readString());
		this.serviceType = TypeCaster.toString(in.readString());
		this.totalPrice = TypeCaster.toFloat(in.readString());
		this.pending = TypeCaster.toBoolean(in.readString());
	}
}
