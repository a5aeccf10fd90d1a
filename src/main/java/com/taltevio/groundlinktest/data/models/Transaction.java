/*
 * Transaction adds Parcelable support to the generated transaction model, working through its
 * getters and setters rather than fields. The creation time, type, job id, description and amount
 * are written as strings in a fixed order. The private constructor reads them back in that order
 * through CREATOR.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseTransaction;

import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

public class Transaction extends BaseTransaction implements Parcelable {
	
	public Transaction() {
		super();
	}
	
	public Transaction(String id) {
		super(id);
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// A null creation time is written as an empty string, otherwise as epoch milliseconds in
		// text form. The reader turns a parsed 0 back into null.
		dest.writeString(getCreatedAt() == null ? "" : Long.toString(getCreatedAt().getTime()));
		dest.writeString(getType());
		dest.writeString(Integer.toString(getJobId()));
		dest.writeString(getDescription());
		// Amount travels as text, e.g. 12.5 becomes "12.5", and is parsed back with
		// TypeCaster.toFloat.
		dest.writeString(Float.toString(getAmount()));
	}
	
    public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>()
    {
        public Transaction[] newArray(int size)
        {
            return new Transaction[size];
        }
        
        public Transaction createFromParcel(Parcel source)
        {
            return new Transaction(source);
        }
    };
    
    private Transaction(Parcel in)
    {
        super();
        long time = TypeCaster.toLong(in.readString());
        setCreatedAt(time == 0 ? null : new Date(time));
        setType(TypeCaster.toString(in.readString()));
        setJobId(TypeCaster.toInt(in.readString()));
        // description is set from the raw string without TypeCaster, so a null written on the
        // other side stays null.
        setDescription(in.readString());
        setAmount(TypeCaster.toFloat(in.readString()));
    }
}
