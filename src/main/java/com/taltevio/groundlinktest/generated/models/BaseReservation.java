package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Limo;
import com.taltevio.groundlinktest.data.models.Receipt;
import com.taltevio.groundlinktest.data.models.Reservation;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

/**
 * Base model for a reservation of a booking.<br/>
 * copyTo and clone methods clone this Model into {@link Reservation}
 */
public class BaseReservation extends Model {
	private static final Parcelable.Creator<BaseReservation> CREATOR = new Parcelable.Creator<BaseReservation>() {
		@Override
		public BaseReservation[] newArray(int size) {
			return new BaseReservation[size];
		}
		@Override
		public BaseReservation createFromParcel(Parcel source) {
			return new BaseReservation(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String ID = "id";
	public static final String JOB_ID = "job_id";
	public static final String STATUS = "status";
	public static final String LIMO = "limo";
	public static final String RECEIPT = "receipt";
	
	protected int id;
	protected int jobId;
	protected int status;
	
	/**
	 * Both start non-null, so copyTo and the receipt step in BaseBookingDeserializer find targets
	 * to fill. setLimo can replace limo, including with null; receipt has no setter.
	 */
	public Limo limo = new Limo();
	public Receipt receipt = new Receipt();
	
	/**
	 * Gets id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Gets jobId
	 */
	public int getJobId() {
		return jobId;
	}
	
	/**
	 * Gets status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * Gets limo
	 */
	public Limo getLimo() {
		return limo;
	}
	
	/**
	 * Gets receipt
	 */
	public Receipt getReceipt() {
		return receipt;
	}
	
	/**
	 * Sets id
	 */
	public void setId(int newValue) {
		id = newValue;
	}
	
	/**
	 * Sets jobId
	 */
	public void setJobId(int newValue) {
		jobId = newValue;
	}
	
	/**
	 * Sets status
	 */
	public void setStatus(int newValue) {
		status = newValue;
	}
	
	/**
	 * Sets limo
	 */
	public void setLimo(Limo newValue) {
		limo = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Reservation clone() {
		Reservation newObject = new Reservation();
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
		((Reservation) destination).setId(getId());
		((Reservation) destination).setJobId(getJobId());
		((Reservation) destination).setStatus(getStatus());
		
		// The destination's own Limo and Receipt instances receive the copy. This step does not
		// share references between the two reservations.
		if (limo != null && ((Reservation) destination).limo != null) {
			limo.copyTo(((Reservation) destination).limo);
		}
		if (receipt != null && ((Reservation) destination).receipt != null) {
			receipt.copyTo(((Reservation) destination).receipt);
		}
	}
	
	/**
	 * Custom Reservation toString() method
	 */
	public String inspect() {
		// Only id, jobId and status are listed, e.g. "id: 7\njobId: 42\nstatus: 1\n".
		String result = "";
		result += "id" + ": " + this.getId() + "\n";
		result += "jobId" + ": " + this.getJobId() + "\n";
		result += "status" + ": " + this.getStatus() + "\n";
		return result;
	}
	
	public BaseReservation() {
	}
	
	public BaseReservation(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, jobId, status, limo, receipt, matching the reads in
		// BaseReservation(Parcel).
		dest.writeString(String.valueOf(this.id));
		dest.writeString(String.valueOf(this.jobId));
		dest.writeString(String.valueOf(this.status));
		dest.writeValue(this.limo);
		dest.writeValue(this.receipt);
	}
	
	private BaseReservation(Parcel in) {
		this.id = TypeCaster.toInt(in.readString());
		this.jobId = TypeCaster.toInt(in.readString());
		this.status = TypeCaster.toInt(in.readString());
		// Each nested value is read with its own class's loader so readValue can rebuild Limo and
		// Receipt.
		this.limo = (Limo) in.readValue(Limo.class.getClassLoader());
		this.receipt = (Receipt) in.readValue(Receipt.class.getClassLoader());
	}
}
