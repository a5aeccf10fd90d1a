/*
 * Models a ride search request as scalar fields plus nested Schedule, pickup and destination
 * Location models. copyTo copies all of these into a Limo, which clone relies on, and inspect
 * prints the main scalar fields. Parceling writes the scalars as strings and the nested models as
 * values, in a fixed order the Parcel constructor must follow. Four optional text fields are sent
 * as an empty string when null and turned back into null on reading.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Limo;
import com.taltevio.groundlinktest.data.models.Location;
import com.taltevio.groundlinktest.data.models.Schedule;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

public class BaseLimo extends Model
{
    public static final String SEARCH_ID = "searchId";
    public static final String ACCOUNT_ID = "account_id";
    public static final String TYPE = "type";
    public static final String ADULTS = "adults";
    public static final String LUGGAGE = "luggage";
    public static final String VEHICLE_TYPE = "vehicle_type";
    public static final String STOPS = "stops";
    public static final String ROUND_TRIP = "roundTrip";
    public static final String SCHEDULE_TIME = "scheduleTime";
    /**
     * The key for promoCode is the string "coupon", not a form of the field name.
     */
    public static final String PROMO_CODE = "coupon";
    public static final String SCHEDULE = "schedule";
    public static final String PICKUP = "pickup";
    public static final String DESTINATION = "destination";

    protected int searchId;

    protected String accountId;

    protected String type;

    protected int adults;

    protected int luggage;

    protected String vehicleType;

    protected String stops;

    /**
     * Held as a String here, so it can be null and is parceled with the empty-string convention
     * used for optional fields.
     */
    protected String roundTrip;

    protected String scheduleTime;

    protected String promoCode;

    /**
     * Nested models start as empty instances so copyTo can copy into them; the Parcel constructor
     * replaces them with whatever readValue returns.
     */
    public Schedule schedule = new Schedule();

    public Location pickup = new Location();

    public Location destination = new Location();

    public String getAccountId()
    {
        return accountId;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public BaseLimo()
    {
        super();
    }

    public BaseLimo(String uniqueIdentifier)
    {
        super(uniqueIdentifier);
    }

    public int getSearchId()
    {
        return searchId;
    }

    public String getType()
    {
        return type;
    }

    public int getAdults()
    {
        return adults;
    }

    public int getLuggage()
    {
        return luggage;
    }

    public String getVehicleType()
    {
        return vehicleType;
    }

    public String getStops()
    {
        return stops;
    }

    public String getRoundTrip()
    {
        return roundTrip;
    }

    public String getScheduleTime()
    {
        return scheduleTime;
    }

    public String getPromoCode()
    {
        return promoCode;
    }

    public void setSearchId(int value)
    {
        this.searchId = value;
    }

    public void setType(String value)
    {
        this.type = value;
    }

    public void setAdults(int value)
    {
        this.adults = value;
    }

    public void setLuggage(int value)
    {
        this.luggage = value;
    }

    public void setVehicleType(String value)
    {
        this.vehicleType = value;
    }

    public void setStops(String value)
    {
        this.stops = value;
    }

    public void setRoundTrip(String value)
    {
        this.roundTrip = value;
    }

    public void setScheduleTime(String value)
    {
        this.scheduleTime = value;
    }

    public void setPromoCode(String value)
    {
        this.promoCode = value;
    }

    /**
     * Returns a Limo because copyTo casts its destination to Limo.
     */
    public Limo clone()
    {
        Limo newObject = new Limo();
        copyTo(newObject);

        return newObject;
    }

    /**
     * Destination must be a Limo or each cast throws ClassCastException. accountId is copied last
     * but still copied, even though inspect leaves it out.
     */
    public void copyTo(Model destination)
    {
        ((Limo)destination).setSearchId(getSearchId());
        ((Limo)destination).setType(getType());
        ((Limo)destination).setAdults(getAdults());
        ((Limo)destination).setLuggage(getLuggage());
        ((Limo)destination).setVehicleType(getVehicleType());
        ((Limo)destination).setStops(getStops());
        ((Limo)destination).setRoundTrip(getRoundTrip());
        ((Limo)destination).setScheduleTime(getScheduleTime());
        ((Limo)destination).setPromoCode(getPromoCode());
        ((Limo)destination).setAccountId(getAccountId());
        schedule.copyTo(((Limo)destination).schedule);
        pickup.copyTo(((Limo)destination).pickup);
        // The parameter named destination hides the field, so "this." is needed to reach this
        // object's destination Location.
        this.destination.copyTo(((Limo)destination).destination);

    }

    /**
     * Leaves out accountId, promoCode and the nested models.
     */
    public String inspect()
    {
        String s = "";
        s += "searchId: " + getSearchId() + "\n";
        s += "type: " + getType() + "\n";
        s += "adults: " + getAdults() + "\n";
        s += "luggage: " + getLuggage() + "\n";
        s += "vehicleType: " + getVehicleType() + "\n";
        s += "stops: " + getStops() + "\n";
        s += "roundTrip: " + getRoundTrip() + "\n";
        s += "scheduleTime: " + getScheduleTime() + "\n";

        return s;
    }

    /**
     * Builds instances through the private Parcel constructor below.
     */
    private static final Parcelable.Creator<BaseLimo> CREATOR
            = new Parcelable.Creator<BaseLimo>() {
        public BaseLimo[] newArray(int size)
        {
            return new BaseLimo[size];
        }

        public BaseLimo createFromParcel(Parcel in)
        {
            return new BaseLimo(in);
        }
    };

    /**
     * Reads in the same order writeToParcel writes. vehicleType, stops, roundTrip and scheduleTime
     * map an empty string back to null, undoing the writer's null-to-empty mapping, so a value
     * that really was empty also comes back as null.
     */
    private BaseLimo(Parcel in)
    {
        super();
        this.searchId = TypeCaster.toInt(in.readString());
        this.accountId = TypeCaster.toString(in.readString());
        this.type = TypeCaster.toString(in.readString());
        this.adults = TypeCaster.toInt(in.readString());
        this.luggage = TypeCaster.toInt(in.readString());
        this.vehicleType = TypeCaster.toString(in.readString());

        if (this.vehicleType.length() == 0) {
            this.vehicleType = null;
        }

        this.stops = TypeCaster.toString(in.readString());

        if (this.stops.length() == 0) {
            this.stops = null;
        }

        this.roundTrip = TypeCaster.toString(in.readString());

        if (this.roundTrip.length() == 0) {
            this.roundTrip = null;
        }

        this.scheduleTime = TypeCaster.toString(in.readString());

        if (this.scheduleTime.length() == 0) {
            this.scheduleTime = null;
        }

        this.promoCode = TypeCaster.toString(in.readString());
        // Nested models are read as destination, pickup, schedule, which matches the write order;
        // swapping either side would assign the wrong Location.
        this.destination = (Location) in.readValue(Location.class.getClassLoader());
        this.pickup = (Location) in.readValue(Location.class.getClassLoader());
        this.schedule = (Schedule) in.readValue(Schedule.class.getClassLoader());
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString((searchId) + "");
        out.writeString(accountId);
        out.writeString(type);
        out.writeString((adults) + "");
        out.writeString((luggage) + "");

        // A null optional field is sent as "" so the reader can tell it apart and restore null.
        if (vehicleType == null) {
            out.writeString("");
        } else {
            out.writeString(vehicleType.toString());
        }

        if (stops == null) {
            out.writeString("");
        } else {
            out.writeString(stops.toString());
        }

        if (roundTrip == null) {
            out.writeString("");
        } else {
            out.writeString(roundTrip.toString());
        }

        if (scheduleTime == null) {
            out.writeString("");
        } else {
            out.writeString(scheduleTime.toString());
        }

        out.writeString(promoCode);
        // The nested models are written with writeValue in the same order the constructor reads
        // them back.
        out.writeValue(destination);
        out.writeValue(pickup);
        out.writeValue(schedule);
    }
}
