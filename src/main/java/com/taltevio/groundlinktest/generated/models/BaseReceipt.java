/*
 * Holds a receipt's id, type, car class and job id, plus a Store of Charge objects. clone builds a
 * Receipt and fills it through copyTo, which copies the four scalars through setters and passes
 * the charge store to Store's own copyTo. flattenCharges gathers the charges of many receipts into
 * one store. writeToParcel and the private Parcel constructor write and read the fields in the
 * same fixed order, with numbers sent as strings and the charge store sent as a tagged value.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;

/**
 * Base model for a receipt.<br/>
 * copyTo and clone methods clone this Model into {@link Receipt}
 */
public class BaseReceipt extends Model implements Parcelable {
    /**
     * Rebuilds a BaseReceipt, not a Receipt, through the private Parcel constructor.
     */
    public static final Creator<BaseReceipt> CREATOR = new Creator<BaseReceipt>() {
        @Override
        public BaseReceipt[] newArray(int size) {
            return new BaseReceipt[size];
        }

        @Override
        public BaseReceipt createFromParcel(Parcel source) {
            return new BaseReceipt(source);
        }
    };

    /**
     * Constants regarding field names from related JSON object.
     */
    public static final String ID = "id";
    public static final String CAR_CLASS = "carClass";
    public static final String JOB_ID = "jobId";
    public static final String TYPE = "type";
    public static final String CHARGES = "charges";

    /**
     * Unlike carClass, type is an int here, so it goes through TypeCaster.toInt when read from a
     * Parcel.
     */
    protected int id;
    protected int type;
    protected String carClass;
    protected int jobId;

    /**
     * Created with the object so copyTo and flattenCharges can use it on a fresh instance without
     * a null check.
     */
    public Store<Charge> charges = new Store<Charge>();

    /**
     * Gets id
     */
    public int getId() {
        return id;
    }

    /**
     * Gets type
     */
    public int getType() {
        return type;
    }

    /**
     * Gets carClass
     */
    public String getCarClass() {
        return carClass;
    }

    /**
     * Gets jobId
     */
    public int getJobId() {
        return jobId;
    }

    /**
     * Gets collection object
     */
    public Store<Charge> getCharges() {
        return charges;
    }

    /**
     * Sets id
     */
    public void setId(int newValue) {
        id = newValue;
    }

    /**
     * Sets type
     */
    public void setType(int newValue) {
        type = newValue;
    }

    /**
     * Sets carClass
     */
    public void setCarClass(String newValue) {
        carClass = newValue;
    }

    /**
     * Sets jobId
     */
    public void setJobId(int newValue) {
        jobId = newValue;
    }

    /**
     * Clones current object
     */
    @Override
    public Receipt clone() {
        Receipt newObject = new Receipt();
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
        ((Receipt) destination).setId(getId());
        ((Receipt) destination).setType(getType());
        ((Receipt) destination).setCarClass(getCarClass());
        ((Receipt) destination).setJobId(getJobId());

        // The destination keeps its own Store; its contents are filled by Store's copyTo instead
        // of sharing this store reference.
        charges.copyTo(((Receipt) destination).charges);
    }

    /**
     * Custom Receipt toString() method
     */
    public String inspect() {
        String result = "";
        result += "id" + ": " + this.getId() + "\n";
        result += "type" + ": " + this.getType() + "\n";
        result += "carClass" + ": " + this.getCarClass() + "\n";
        result += "jobId" + ": " + this.getJobId() + "\n";
        return result;
    }

    /**
     * Clears the destination first, then appends each receipt's charges in source order, so two
     * receipts with 2 and 3 charges give a store of 5; each Charge object is passed to add as it
     * is, not cloned.
     */
    public static void flattenCharges(final Store<Charge> destinationStore, final Store<Receipt> sourceStore) {
        destinationStore.clear();

        for (Receipt receipt : sourceStore.getItems()) {
            for (Charge charge : receipt.charges.getItems()) {
                destinationStore.add(charge);
            }
        }
    }

    public BaseReceipt() {
    }

    public BaseReceipt(String uniqueIdentifier) {
        super(uniqueIdentifier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the reads in the Parcel constructor, since a Parcel is
        // read back by position.
        dest.writeString(String.valueOf(this.id));
        dest.writeString(String.valueOf(this.type));
        dest.writeString(this.carClass);
        dest.writeString(String.valueOf(this.jobId));
        // The element class is set on the store just before it is written, and the read side
        // passes Charge's class loader to readValue.
        this.charges.setKlass(Charge.class);
        dest.writeValue(this.charges);
    }

    private BaseReceipt(Parcel in) {
        this.id = TypeCaster.toInt(in.readString());
        this.type = TypeCaster.toInt(in.readString());
        this.carClass = TypeCaster.toString(in.readString());
        this.jobId = TypeCaster.toInt(in.readString());
        // readValue returns Object, so the result is cast to Store<Charge> without any check on
        // its element type.
        this.charges = (Store<Charge>) in.readValue(Charge.class.getClassLoader());
    }
}
