/*
 * LimoResult is a limo search result entry that can also serve as a section header, and it is
 * Parcelable. A header entry comes from the two-argument constructor, while ordinary entries come
 * from the base constructors or from a Parcel.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.generated.models.BaseLimoResult;

import hr.taltevio.data.core.TypeCaster;

public class LimoResult extends BaseLimoResult implements Parcelable
{
    /**
     * The thumbnail id, header flag and header title live only in memory. The constructor leaves
     * the thumbnail id at 0 until setThumbnailId is called.
     */
    private int carThumbnailId;
    private boolean isHeader;
    private String headerTitle;
    
    public LimoResult()
    {
        super();
    }
    
    /**
     * Builds a header entry. The title is also stored as the vehicle type, so code that reads the
     * vehicle type sees the header text.
     */
    public LimoResult(String headerTitle, boolean header)
    {
        isHeader = true;
        this.headerTitle = headerTitle;
        setVehicleType(headerTitle);
    }
    

    public boolean isHeader() {
        return isHeader;
    }
    

    public String getHeaderTitle() {
        return headerTitle;
    }
    
    public LimoResult(String uniqueId)
    {
        super(uniqueId);
    }
    
    public void setThumbnailId(int thumbnailId)
    {
        this.carThumbnailId = thumbnailId;
    }
    
    public int getThumbnailId()
    {
        return carThumbnailId;
    }
    
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only id, vehicle type, description, image URL and receipt travel through the Parcel. An
        // entry read back is therefore a non-header with thumbnail id 0 and no header title.
        dest.writeString("" + id);
        dest.writeString(vehicleType);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeValue(receipt);
    }
    
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<LimoResult> CREATOR = new Parcelable.Creator<LimoResult>()
    {
        @Override
        public LimoResult[] newArray(int size)
        {
            return new LimoResult[size];
        }
        
        @Override
        public LimoResult createFromParcel(Parcel source)
        {
            return new LimoResult(source);
        }
    };
    
    /**
     * Reads in the same order writeToParcel writes, so an id written as "7" is parsed back to 7 by
     * TypeCaster.
     */
    public LimoResult(Parcel in)
    {
        id = TypeCaster.toInt(in.readString());
        vehicleType = TypeCaster.toString(in.readString());
        description = TypeCaster.toString(in.readString());
        imageUrl = TypeCaster.toString(in.readString());
        receipt = (Receipt) in.readValue(Receipt.class.getClassLoader());
    }
    
}
