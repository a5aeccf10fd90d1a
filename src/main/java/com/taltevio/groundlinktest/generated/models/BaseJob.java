/*
 * Holds one job booking as flat scalar fields plus nested Address, Receipt and Driver models, and
 * works out its total from the receipt's charges. copyTo copies everything into a Job, and clone
 * uses it to build a fresh copy. inspect renders the scalar fields as text. A ReadableSource must
 * be set through setSubscribeSource before subscribe or subscribeAsync can run. For parceling,
 * writeToParcel and the Parcel constructor exchange fifteen scalar fields as strings in one fixed
 * order, so any field added to one must be added at the same position in the other.
 */
package com.taltevio.groundlinktest.generated.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Driver;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;

import java.util.Date;

public class BaseJob extends Model
{
    /**
     * Public and settable directly, but only setSubscribeSource also builds subscribeProxy from
     * it, so assigning this field alone leaves the proxy unchanged.
     */
    public ReadableSource subscribeSource = null;
    /**
     * Stays null until setSubscribeSource runs; subscribe and subscribeAsync dereference it, so
     * calling them first throws NullPointerException.
     */
    protected Proxy subscribeProxy = null;
    /**
     * Key strings for the fields, spelled exactly as given; several are snake_case
     * (cancellation_time, driver_id, pickup_address) while others are camelCase, so new keys must
     * match whatever spelling the consumer of these keys expects rather than a pattern.
     */
    public static final String ID = "id";
    public static final String JOB_STATUS = "jobStatus";
    public static final String REQUESTED_TIME = "requestedTime";
    public static final String CAR_CLASS = "carClass";
    public static final String PASSENGERS = "passengers";
    public static final String ROUND_TRIP = "roundTrip";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String IS_BTH = "isBth";
    public static final String CUSTOMER_ID = "customerId";
    public static final String BAGS = "bags";
    public static final String SERVICE_TYPE = "serviceType";
    public static final String JOB_TYPE = "jobType";
    public static final String IS_QUOTE = "isQuote";
    public static final String CANCELLATION_TIME = "cancellation_time";
    public static final String TRACK_URL = "trackUrl";
    public static final String ASAP = "asap";
    public static final String DRIVER_ID = "driver_id";
    public static final String CAR_ID = "car_id";
    public static final String PICKUP_ADDRESS = "pickup_address";
    public static final String DROPOFF_ADDRESS = "dropoff_address";
    public static final String RECEIPT = "receipt";
    public static final String DRIVER = "driver";
    public static final String TOTAL_PRICE = "total_price";

    protected int id;

    protected String jobStatus;

    protected Date requestedTime;

    protected String carClass;

    protected String passengers;

    protected boolean roundTrip;

    protected String firstName;

    protected String lastName;

    protected boolean isBth;

    protected int customerId;

    protected String bags;

    protected String serviceType;

    protected String jobType;

    protected boolean isQuote;

    protected Date cancellationTime;

    protected String trackUrl;

    protected boolean asap;

    protected String driverId;

    protected int carId;

    /**
     * The nested models start as empty instances so copyTo can call their copyTo without null
     * checks; setting any of them to null makes copyTo throw on this side or the destination side.
     */
    public Address pickup_address = new Address();

    public Address dropoff_address = new Address();

    public Receipt receipt = new Receipt();

    public Driver driver = new Driver();

    /**
     * setTotalPrice stores into this field, but getTotalPrice never reads it and instead
     * recomputes from the receipt charges.
     */
    protected float totalPrice;

    public BaseJob()
    {
        super();
    }

    public BaseJob(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public int getId()
    {
        return id;
    }

    public String getJobStatus()
    {
        return jobStatus;
    }

    public Date getRequestedTime()
    {
        return requestedTime;
    }

    public String getCarClass()
    {
        return carClass;
    }

    public String getPassengers()
    {
        return passengers;
    }

    public boolean getRoundTrip()
    {
        return roundTrip;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public boolean getIsBth()
    {
        return isBth;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public String getBags()
    {
        return bags;
    }

    public String getServiceType()
    {
        return serviceType;
    }

    public String getJobType()
    {
        return jobType;
    }

    public boolean getIsQuote()
    {
        return isQuote;
    }

    public String getTrackUrl()
    {
        return trackUrl;
    }

    public void setId(int value)
    {
        this.id = value;
    }

    public void setJobStatus(String value)
    {
        this.jobStatus = value;
    }

    public void setRequestedTime(Date value)
    {
        this.requestedTime = value;
    }

    public void setCarClass(String value)
    {
        this.carClass = value;
    }

    public void setPassengers(String value)
    {
        this.passengers = value;
    }

    public void setRoundTrip(boolean value)
    {
        this.roundTrip = value;
    }

    public void setFirstName(String value)
    {
        this.firstName = value;
    }

    public void setLastName(String value)
    {
        this.lastName = value;
    }

    public void setIsBth(boolean value)
    {
        this.isBth = value;
    }

    public void setCustomerId(int value)
    {
        this.customerId = value;
    }

    public void setBags(String value)
    {
        this.bags = value;
    }

    public void setServiceType(String value)
    {
        this.serviceType = value;
    }

    public void setJobType(String value)
    {
        this.jobType = value;
    }

    public void setIsQuote(boolean value)
    {
        this.isQuote = value;
    }

    public void setTrackUrl(String value)
    {
        this.trackUrl = value;
    }

    public float getTotalPrice()
    {
        // Sums every charge value in the receipt; for charges 10.5 and 4.5 the result is 15.0, and
        // a null receipt or null charge list yields 0.
        float total = 0;

        if (receipt != null && receipt.charges != null) {

            for (int i = 0; i < receipt.charges.size(); i++) {
                total += receipt.charges.get(i).getValue();
            }
        }

        return total;
    }

    public void setTotalPrice(float totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public int getCarId()
    {
        return carId;
    }

    public void setCarId(int carId)
    {
        this.carId = carId;
    }

    public String getDriverId()
    {
        return driverId;
    }

    public void setDriverId(String driverId)
    {
        this.driverId = driverId;
    }

    public Date getCancellationTime()
    {
        return cancellationTime;
    }

    public void setCancellationTime(Date cancellationTime)
    {
        this.cancellationTime = cancellationTime;
    }

    public boolean isAsap()
    {
        return asap;
    }

    public void setAsap(boolean asap)
    {
        this.asap = asap;
    }

    public void setBth(boolean isBth)
    {
        this.isBth = isBth;
    }

    public void setQuote(boolean isQuote)
    {
        this.isQuote = isQuote;
    }

    /**
     * Returns a Job, not a BaseJob, because copyTo casts its destination to Job.
     */
    public Job clone()
    {
        Job newObject = new Job();
        copyTo(newObject);

        return newObject;
    }

    /**
     * Casts the destination to Job on every line, so passing any other Model subtype throws
     * ClassCastException. The total price sent across is the sum computed from this job's receipt,
     * not the stored totalPrice field.
     */
    public void copyTo(Model destination)
    {
        ((Job)destination).setId(getId());
        ((Job)destination).setJobStatus(getJobStatus());
        ((Job)destination).setRequestedTime(getRequestedTime());
        ((Job)destination).setCarClass(getCarClass());
        ((Job)destination).setCarId(getCarId());
        ((Job)destination).setDriverId(getDriverId());
        ((Job)destination).setPassengers(getPassengers());
        ((Job)destination).setRoundTrip(getRoundTrip());
        ((Job)destination).setFirstName(getFirstName());
        ((Job)destination).setLastName(getLastName());
        ((Job)destination).setIsBth(getIsBth());
        ((Job)destination).setCustomerId(getCustomerId());
        ((Job)destination).setBags(getBags());
        ((Job)destination).setServiceType(getServiceType());
        ((Job)destination).setJobType(getJobType());
        ((Job)destination).setIsQuote(getIsQuote());
        ((Job)destination).setCancellationTime(getCancellationTime());
        ((Job)destination).setTrackUrl(getTrackUrl());
        ((Job)destination).setAsap(isAsap());
        ((Job)destination).setTotalPrice(getTotalPrice());
        // Copies into the destination's existing nested instances instead of sharing references,
        // so later edits to either job's addresses, receipt or driver do not affect the other.
        pickup_address.copyTo(((Job)destination).pickup_address);
        dropoff_address.copyTo(((Job)destination).dropoff_address);
        receipt.copyTo(((Job)destination).receipt);
        driver.copyTo(((Job)destination).driver);

    }

    /**
     * One "name: value" line per scalar field; nested models and the total price are left out, and
     * null values print as the text "null".
     */
    public String inspect()
    {
        String s = "";
        s += "id: " + getId() + "\n";
        s += "jobStatus: " + getJobStatus() + "\n";
        s += "requestedTime: " + getRequestedTime() + "\n";
        s += "carClass: " + getCarClass() + "\n";
        s += "carId: " + getCarId() + "\n";
        s += "driverId: " + getDriverId() + "\n";
        s += "passengers: " + getPassengers() + "\n";
        s += "roundTrip: " + getRoundTrip() + "\n";
        s += "firstName: " + getFirstName() + "\n";
        s += "lastName: " + getLastName() + "\n";
        s += "isBth: " + getIsBth() + "\n";
        s += "customerId: " + getCustomerId() + "\n";
        s += "bags: " + getBags() + "\n";
        s += "serviceType: " + getServiceType() + "\n";
        s += "jobType: " + getJobType() + "\n";
        s += "isQuote: " + getIsQuote() + "\n";
        s += "cancellationTime: " + getCancellationTime() + "\n";
        s += "trackUrl: " + getTrackUrl() + "\n";
        s += "asap: " + isAsap() + "\n";

        return s;
    }

    public ReadableSource getSubscribeSource()
    {
        return subscribeSource;
    }

    /**
     * Builds the proxy from the source right away, so a null source throws NullPointerException
     * here. Calling it again replaces the previous proxy along with any params already added to
     * it.
     */
    public void setSubscribeSource(ReadableSource subscribeSource)
    {
        this.subscribeSource = subscribeSource;
        this.subscribeProxy = this.subscribeSource.createProxy(this);
    }

    /**
     * Runs the proxy's load on the calling thread; setSubscribeSource must have run first.
     */
    public void subscribe()
    {
        this.subscribeProxy.load();
    }

    public void subscribeAsync(final Context context, final LoadListener listener)
    {
        Loggy.data("subscribeing async store " + getUniqueIdentifier());
        // The listener passed in receives the result of the proxy's asynchronous load.
        this.subscribeProxy.loadAsync(context, listener);
    }

    public void subscribeAsync(final Context context, final Params p, final LoadListener listener)
    {
        // Params are added to the current proxy before loading, so they build up on that proxy
        // across calls until setSubscribeSource replaces it.
        addAllParams(subscribeProxy, p);
        subscribeAsync(context, listener);
    }

    public static final Parcelable.Creator<BaseJob> CREATOR
            = new Parcelable.Creator<BaseJob>() {
        public BaseJob[] newArray(int size)
        {
            return new BaseJob[size];
        }

        public BaseJob createFromParcel(Parcel in)
        {
            return new BaseJob(in);
        }
    };

    /**
     * Reads the strings in exactly the order writeToParcel writes them, converting each with
     * TypeCaster. Nested models, carId, driverId, cancellationTime, asap and totalPrice are not
     * read, so those fields keep their default values.
     */
    private BaseJob(Parcel in)
    {
        super();
        this.id = TypeCaster.toInt(in.readString());
        this.jobStatus = TypeCaster.toString(in.readString());
        // The writer used String.valueOf, so a null requestedTime arrives as the text "null" and
        // is handed to TypeCaster.toDate as is.
        this.requestedTime = TypeCaster.toDate(in.readString());
        this.carClass = TypeCaster.toString(in.readString());
        this.passengers = TypeCaster.toString(in.readString());
        this.roundTrip = TypeCaster.toBoolean(in.readString());
        this.firstName = TypeCaster.toString(in.readString());
        this.lastName = TypeCaster.toString(in.readString());
        this.isBth = TypeCaster.toBoolean(in.readString());
        this.customerId = TypeCaster.toInt(in.readString());
        this.bags = TypeCaster.toString(in.readString());
        this.serviceType = TypeCaster.toString(in.readString());
        this.jobType = TypeCaster.toString(in.readString());
        this.isQuote = TypeCaster.toBoolean(in.readString());
        this.trackUrl = TypeCaster.toString(in.readString());
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        // Ints and booleans go out as text, for example 42 becomes "42" and true becomes "true",
        // and the constructor turns them back with TypeCaster.toInt and toBoolean.
        out.writeString((id) + "");
        out.writeString(jobStatus);
        out.writeString(String.valueOf(requestedTime));
        out.writeString(carClass);
        out.writeString(passengers);
        out.writeString(roundTrip + "");
        out.writeString(firstName);
        out.writeString(lastName);
        out.writeString(isBth + "");
        out.writeString((customerId) + "");
        out.writeString(bags);
        out.writeString(serviceType);
        out.writeString(jobType);
        out.writeString(isQuote + "");
        out.writeString(trackUrl);
    }
}
