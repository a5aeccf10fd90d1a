/*
 * Receipt adds Parcelable support to the generated receipt model. It writes its scalar fields as
 * strings and its charges as a nested Store value, then reads them back in the same order through
 * CREATOR.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseReceipt;

import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;

public class Receipt extends BaseReceipt implements Parcelable {

	public Receipt() {
		super();
	}

	public Receipt(String uniqueId) {
		super(uniqueId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString("" + id);
		dest.writeString("" + type);
		dest.writeString(carClass);
		dest.writeString("" + jobId);
		// Writing has a side effect: a null charges store is replaced by an empty one on this
		// receipt itself. setKlass(Charge.class) is then called on the store before it is written,
		// so the written store is never null.
		if (charges == null) {
			charges = new Store<Charge>();
		}
		charges.setKlass(Charge.class);
		dest.writeValue(charges);
	}

	@SuppressWarnings({ "unused", "hiding" })
	public static final Parcelable.Creator<Receipt> CREATOR = new Parcelable.Creator<Receipt>() {
		public Receipt[] newArray(int size) {
			return new Receipt[size];
		}

		public Receipt createFromParcel(Parcel source) {
			return new Receipt(source);
		}
	};

	private Receipt(Parcel in) {
		super();
		id = TypeCaster.toInt(in.readString());
		type = TypeCaster.toInt(in.readString());
		carClass = TypeCaster.toString(in.readString());
		jobId = TypeCaster.toInt(in.readString());
		// The cast to Store<Charge> is unchecked. The Charge class loader is passed so readValue
		// can resolve the nested store's contents.
		charges = (Store<Charge>) in.readValue(Charge.class.getClassLoader());
	}
}
