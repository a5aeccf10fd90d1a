package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.PromoCode;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

/**
 * Base model for a promo code.<br/>
 * copyTo and clone methods clone this Model into {@link PromoCode}
 */
public class BasePromoCode extends Model {
	/**
	 * Unparceling builds the PromoCode subclass, so objects read from a parcel are PromoCode
	 * instances.
	 */
	public static final Parcelable.Creator<BasePromoCode> CREATOR = new Parcelable.Creator<BasePromoCode>() {
		@Override
		public BasePromoCode[] newArray(int size) {
			return new BasePromoCode[size];
		}
		@Override
		public BasePromoCode createFromParcel(Parcel source) {
			return new PromoCode(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String INVITATION_CODE = "invitationCode";
	public static final String CAR_CLASS = "car_class";
	public static final String PICKUP_TIME = "pickup_time";
	
	/**
	 * The JSON keys are invitationCode, car_class and pickup_time. The last two differ in spelling
	 * from these field names.
	 */
	private String invitationCode;
	private String carClass;
	private Date pickupTime;
	
	/**
	 * Gets invitationCode
	 */
	public String getInvitationCode() {
		return invitationCode;
	}
	
	/**
	 * Sets invitationCode
	 */
	public void setInvitationCode(String newValue) {
		invitationCode = newValue;
	}

	public String getCarClass() {
		return carClass;
	}

	public void setCarClass(String carClass) {
		this.carClass = carClass;
	}

	public Date getPickupTime() {
		return pickupTime;
	}

	public void setPickupTime(Date pickupTime) {
		this.pickupTime = pickupTime;
	}

	/**
	 * Clones current object
	 */
	@Override
	public PromoCode clone() {
		// Returns a PromoCode filled through copyTo. The Date reference is passed over as is.
		PromoCode newObject = new PromoCode();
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
		((PromoCode) destination).setInvitationCode(getInvitationCode());
		((PromoCode) destination).setCarClass(getCarClass());
		((PromoCode) destination).setPickupTime(getPickupTime());
	}
	
	/**
	 * Custom PromoCode toString() method
	 */
	public String inspect() {
		// Always empty for this model; toString below gives the readable form.
		return "";
	}
	
	public BasePromoCode() {
	}
	
	public BasePromoCode(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.invitationCode);
		dest.writeString(this.carClass);
		// The Date crosses the parcel as the text from String.valueOf, and TypeCaster.toDate
		// parses it back in the Parcel constructor.
		dest.writeString(String.valueOf(this.pickupTime));
	}
	
	protected BasePromoCode(Parcel in) {
		this.invitationCode = TypeCaster.toString(in.readString());
		this.carClass = TypeCaster.toString(in.readString());
		this.pickupTime = TypeCaster.toDate(in.readString());
	}
	
	@Override
	public String toString() {
		// Only the invitation code is included, giving for example "PromoCode, inivtaition_code:
		// X1".
		StringBuffer sb = new StringBuffer();
		sb.append("PromoCode, inivtaition_code: ");
		sb.append(invitationCode);
		
		return sb.toString();
	}
}
