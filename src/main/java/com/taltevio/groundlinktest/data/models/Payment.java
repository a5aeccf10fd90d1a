/*
 * Payment adds Parcelable support to the generated payment model. It writes id and type as strings
 * and the credit card as a nested value, then reads them back in the same order through CREATOR.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BasePayment;

import hr.taltevio.data.core.TypeCaster;

public class Payment extends BasePayment implements Parcelable {


	public Payment() {
		super();
	}

	public Payment(String uniqueId) {
		super(uniqueId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(type);
		dest.writeValue(credit_card);
	}

	@SuppressWarnings({ "unused", "hiding" })
	public static final Parcelable.Creator<Payment> CREATOR = new Parcelable.Creator<Payment>() {
		public Payment[] newArray(int size) {
			return new Payment[size];
		}

		public Payment createFromParcel(Parcel source) {
			return new Payment(source);
		}
	};

	private Payment(Parcel in) {
		id = TypeCaster.toString(in.readString());
		type = TypeCaster.toString(in.readString());
		// The CreditCard class loader lets readValue find that model's CREATOR, and a null card is
		// read back as null.
		credit_card = (CreditCard)in.readValue(CreditCard.class.getClassLoader());
	}

}
