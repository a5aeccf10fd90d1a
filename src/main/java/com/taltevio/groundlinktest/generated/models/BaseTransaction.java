package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Transaction;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

/**
 * Base model for a credit transaction.<br/>
 * copyTo and clone methods clone this Model into {@link Transaction}
 */
public class BaseTransaction extends Model {
	/**
	 * Rebuilds a transaction through the private Parcel constructor, which reads the fields in
	 * writeToParcel's order.
	 */
	private static final Parcelable.Creator<BaseTransaction> CREATOR = new Parcelable.Creator<BaseTransaction>() {
		@Override
		public BaseTransaction[] newArray(int size) {
			return new BaseTransaction[size];
		}
		@Override
		public BaseTransaction createFromParcel(Parcel source) {
			return new BaseTransaction(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String CREATED_AT = "created_at";
	public static final String TYPE = "type";
	public static final String JOB_ID = "job_id";
	public static final String DESCRIPTION = "description";
	public static final String AMOUNT = "amount";
	
	protected Date createdAt;
	protected String type;
	protected int jobId;
	protected String description;
	protected float amount;
	
	/**
	 * Gets createdAt
	 */
	public Date getCreatedAt() {
		return createdAt;
	}
	
	/**
	 * Gets type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Gets jobId
	 */
	public int getJobId() {
		return jobId;
	}
	
	/**
	 * Gets description
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * Gets amount
	 */
	public float getAmount() {
		return amount;
	}
	
	/**
	 * Sets createdAt
	 */
	public void setCreatedAt(Date newValue) {
		createdAt = newValue;
	}
	
	/**
	 * Sets type
	 */
	public void setType(String newValue) {
		type = newValue;
	}
	
	/**
	 * Sets jobId
	 */
	public void setJobId(int newValue) {
		jobId = newValue;
	}
	
	/**
	 * Sets description
	 */
	public void setDescription(String newValue) {
		description = newValue;
	}
	
	/**
	 * Sets amount
	 */
	public void setAmount(float newValue) {
		amount = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Transaction clone() {
		// Returns a Transaction. copyTo casts its target to Transaction, so any destination must
		// be one.
		Transaction newObject = new Transaction();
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
		((Transaction) destination).setCreatedAt(getCreatedAt());
		((Transaction) destination).setType(getType());
		((Transaction) destination).setJobId(getJobId());
		((Transaction) destination).setDescription(getDescription());
		((Transaction) destination).setAmount(getAmount());
	}
	
	/**
	 * Custom Transaction toString() method
	 */
	public String inspect() {
		// Lists the five fields one per line; a missing date or string prints as "null".
		String result = "";
		result += "createdAt" + ": " + this.getCreatedAt() + "\n";
		result += "type" + ": " + this.getType() + "\n";
		result += "jobId" + ": " + this.getJobId() + "\n";
		result += "description" + ": " + this.getDescription() + "\n";
		result += "amount" + ": " + this.getAmount() + "\n";
		return result;
	}
	
	public BaseTransaction() {
	}
	
	/**
	 * Hands the identifier to Model; the fields keep their defaults.
	 */
	public BaseTransaction(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order written: createdAt, type, jobId, description, amount. The constructor reads the
		// same order. A null date is written as "", which reads back as 0 and then null.
		dest.writeString(this.createdAt == null ? "" : String.valueOf(this.createdAt.getTime()));
		dest.writeString(this.type);
		dest.writeString(String.valueOf(this.jobId));
		dest.writeString(this.description);
		// The float goes as text and is read back exactly by TypeCaster.toFloat.
		dest.writeString(String.valueOf(this.amount));
	}
	
	private BaseTransaction(Parcel in) {
		// A createdAt of 0 ms reads back as null, the same as a missing date.
		long time = TypeCaster.toLong(in.readString());
		this.createdAt = time == 0 ? null : new Date(time);
		this.type = TypeCaster.toString(in.readString());
		this.jobId = TypeCaster.toInt(in.readString());
		this.description = TypeCaster.toString(in.readString());
		this.amount = TypeCaster.toFloat(in.readString());
	}
}
