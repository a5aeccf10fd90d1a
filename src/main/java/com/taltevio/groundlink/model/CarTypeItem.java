/*
 * Extends LimoResult with a header flag and title so a list can mix header rows with car-type
 * rows, and makes the item Parcelable. writeToParcel writes id, vehicleType, description and
 * imageUrl as strings, followed by the receipt. The Parcel constructor reads these back in that
 * same order, converting id to an int through TypeCaster; the header fields are not parceled.
 */
package com.taltevio.groundlink.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.core.TypeCaster;

public class CarTypeItem extends LimoResult implements Parcelable {
    protected boolean isHeader;
    protected String headerTitle;

    public CarTypeItem() {
    }

    public CarTypeItem(String uniqueIdentifier) {
        super(uniqueIdentifier);
    }

    /**
     * Always marks the item as a header that carries the given title.
     */
    public CarTypeItem(String headerTitle, boolean isHeader) {
        super();

        this.isHeader = true;
        this.headerTitle = headerTitle;
    }

    @Override
    public String getHeaderTitle() {
        return this.headerTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes out as text and is parsed back by TypeCaster.toInt; the write order here
        // must match the reads in the Parcel constructor.
        dest.writeString(this.id + "");
        dest.writeString(this.vehicleType.toString());
        dest.writeString(this.description.toString());
        dest.writeString(this.imageUrl.toString());
        dest.writeValue(this.receipt);
    }

    public static final Parcelable.Creator<CarTypeItem> CREATOR = new Parcelable.Creator<CarTypeItem>() {
        @Override
        public CarTypeItem[] newArray(int size) {
            return new CarTypeItem[size];
        }

        @Override
        public CarTypeItem createFromParcel(Parcel in) {
            return new CarTypeItem(in);
        }
    };

    public CarTypeItem(Parcel in) {
        super();

        this.id = TypeCaster.toInt(in.readString());
        this.vehicleType = TypeCaster.toString(in.readString());
        this.description = TypeCaster.toString(in.readString());
        this.imageUrl = TypeCaster.toString(in.readString());
        // Read with Receipt's class loader to match the writeValue call in writeToParcel.
        this.receipt = (Receipt) in.readValue(Receipt.class.getClassLoader());
    }
}
