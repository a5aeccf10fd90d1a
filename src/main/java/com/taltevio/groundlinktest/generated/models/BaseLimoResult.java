/*
 * Describes one priced vehicle option with id, vehicle type, description, image URL and a nested
 * Receipt. copyTo fills a LimoResult, and clone relies on it. A WritableSource set through
 * setCreateSource supplies the proxy that create and createAsync load. Parceling writes the
 * scalars as strings and the receipt as a value, read back in the same order.
 */
package com.taltevio.groundlinktest.generated.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.LimoResult;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;

public class BaseLimoResult extends Model implements Parcelable
{
    /**
     * Only setCreateSource builds createProxy from this; assigning the public field directly
     * leaves the proxy unset.
     */
    public WritableSource createSource = null;
    /**
     * Null until setCreateSource runs; create and createAsync throw NullPointerException before
     * then.
     */
    protected Proxy createProxy = null;
    public static final String ID = "id";
    public static final String VEHICLE_TYPE = "vehicleType";
    public static final String DESCRIPTION = "description";
    public static final String IMAGE_URL = "imageUrl";
    public static final String RECEIPT = "receipt";

    protected int id;

    protected String vehicleType;

    protected String description;

    protected String imageUrl;

    /**
     * Starts as an empty Receipt so copyTo can copy into the destination's instance; the Parcel
     * constructor replaces it with the value read.
     */
    public Receipt receipt = new Receipt();

    public BaseLimoResult()
    {
        super();
    }

    public BaseLimoResult(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public int getId()
    {
        return id;
    }

    public String getVehicleType()
    {
        return vehicleType;
    }

    public String getDescription()
    {
        return description;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public Receipt getReceipt()
    {
        return receipt;
    }

    public void setId(int value)
    {
        this.id = value;
    }

    public void setVehicleType(String value)
    {
        this.vehicleType = value;
    }

    public void setDescription(String value)
    {
        this.description = value;
    }

    public void setImageUrl(String value)
    {
        this.imageUrl = value;
    }

    /**
     * Returns a LimoResult since copyTo casts its destination to that type.
     */
    public LimoResult clone()
    {
        LimoResult newObject = new LimoResult();
        copyTo(newObject);

        return newObject;
    }

    public void copyTo(Model destination)
    {
        ((LimoResult)destination).setId(getId());
        ((LimoResult)destination).setVehicleType(getVehicleType());
        ((LimoResult)destination).setDescription(getDescription());
        ((LimoResult)destination).setImageUrl(getImageUrl());
        // Copies into the destination's own Receipt rather than sharing this one, so both results'
        // receipts stay independent.
        receipt.copyTo(((LimoResult)destination).receipt);

    }

    public String inspect()
    {
        String s = "";
        s += "id: " + getId() + "\n";
        s += "vehicleType: " + getVehicleType() + "\n";
        s += "description: " + getDescription() + "\n";
        s += "imageUrl: " + getImageUrl() + "\n";

        return s;
    }

    public WritableSource getCreateSource()
    {
        return createSource;
    }

    public void setCreateSource(WritableSource createSource)
    {
        this.createSource = createSource;
        // A null source throws NullPointerException here; a second call swaps in a new proxy and
        // drops params added to the old one.
        this.createProxy = this.createSource.createProxy(this);
    }

    public void create()
    {
        // Loads synchronously on the calling thread through the proxy.
        this.createProxy.load();
    }

    public void createAsync(final Context context, final LoadListener listener)
    {
        Loggy.data("createing async store " + getUniqueIdentifier());
        this.createProxy.loadAsync(context, listener);
    }

    public void createAsync(final Context context, final Params p, final LoadListener listener)
    {
        // Adds the params to the current proxy first, so they remain on it for later loads until
        // setCreateSource replaces the proxy.
        addAllParams(createProxy, p);
        createAsync(context, listener);
    }

    public static final Parcelable.Creator<BaseLimoResult> CREATOR
            = new Parcelable.Creator<BaseLimoResult>() {
        public BaseLimoResult[] newArray(int size)
        {
            return new BaseLimoResult[size];
        }

        public BaseLimoResult createFromParcel(Parcel in)
        {
            return new BaseLimoResult(in);
        }
    };

    /**
     * Reads id, vehicleType, description, imageUrl, then receipt, matching writeToParcel. An empty
     * vehicleType becomes null, undoing the writer's null-to-empty mapping.
     */
    public BaseLimoResult(Parcel in)
    {
        super();
        this.id = TypeCaster.toInt(in.readString());
        this.vehicleType = TypeCaster.toString(in.readString());

        if (this.vehicleType.length() == 0) {
            this.vehicleType = null;
        }

        this.description = TypeCaster.toString(in.readString());
        this.imageUrl = TypeCaster.toString(in.readString());
        this.receipt = (Receipt) in.readValue(Receipt.class.getClassLoader());
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString((id) + "");

        // A null vehicleType is written as "" so the reader can restore null.
        if (vehicleType == null) {
            out.writeString("");
        } else {
            out.writeString(vehicleType.toString());
        }

        out.writeString(description);
        out.writeString(imageUrl);
        out.writeValue(receipt);
    }
}
