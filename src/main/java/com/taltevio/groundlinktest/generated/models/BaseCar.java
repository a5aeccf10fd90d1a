/*
 * Holds a car record: id, owner, insured name, active flag, model, year, make, plate, VIN,
 * ownership type and GPS flag, each with a getter and setter. snake_case constants name those
 * values, and inspect prints each one under the same key. clone creates a Car and fills it through
 * copyTo, so the copy is a Car even though its declared type is Model.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.models.Car;

import hr.taltevio.data.core.Model;

public class BaseCar extends Model {
    /**
     * Each constant is the snake_case key for the matching camelCase field, so OWNERSHIP_TYPE is
     * "ownership_type" for ownershipType.
     */
    public static final String ID = "id";
    public static final String CAR_OWNER = "car_owner";
    public static final String INSURED_NAME = "insured_name";
    public static final String ACTIVE = "active";
    public static final String MODEL = "model";
    public static final String YEAR = "year";
    public static final String MAKE = "make";
    public static final String PLATE = "plate";
    public static final String VIN = "vin";
    public static final String OWNERSHIP_TYPE = "ownership_type";
	public static final String HAS_GPS = "has_gps";

	private int id;
    private String carOwner;
    private String insuredName;
    private boolean active;
    private String model;
    /**
     * Year is kept as a String rather than a number, so no range or format is enforced here.
     */
    private String year;
    private String make;
    private String plate;
    private String vin;
    private String ownershipType;
	private boolean hasGps;

    public BaseCar() {}
	
	public BaseCar(final String uniqueIdentifier) {
		super(uniqueIdentifier);
	}

	public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getCarOwner() {
        return carOwner;
    }

    public void setCarOwner(final String carOwner) {
        this.carOwner = carOwner;
    }

    public String getInsuredName() {
        return insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public String getModel() {
        return model;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public String getYear() {
        return year;
    }

    public void setYear(final String year) {
        this.year = year;
    }

    public String getMake() {
        return make;
    }

    public void setMake(final String make) {
        this.make = make;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(final String vin) {
        this.vin = vin;
    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipType(final String ownershipType) {
        this.ownershipType = ownershipType;
    }

	/**
	 * Named hasGps rather than isHasGps, so the getter shares its name with the field it reads.
	 */
	public boolean hasGps() {
		return hasGps;
	}

	public void setHasGps(boolean hasGps) {
		this.hasGps = hasGps;
	}

	/**
	 * Returns 0 because no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

    /**
     * Labels use the same snake_case keys as the constants, one line per field, and null strings
     * show as the text null.
     */
    @Override
	public String inspect() {
		String s = "";
		s += "id: " + getId() + "\n";
		s += "car_owner: " + getCarOwner() + "\n";
		s += "insured_name: " + getInsuredName() + "\n";
		s += "active: " + isActive() + "\n";
		s += "model: " + getModel() + "\n";
		s += "year: " + getYear() + "\n";
		s += "make: " + getMake() + "\n";
		s += "plate: " + getPlate() + "\n";
		s += "vin: " + getVin() + "\n";
		s += "ownership_type: " + getOwnershipType() + "\n";
		s += "has_gps: " + hasGps() + "\n";
		return s;
	}

	/**
	 * Declared to return Model, so callers need a cast to use Car methods on the result.
	 */
	@Override
	public Model clone() {
		Car newObject = new Car();
		copyTo(newObject);
		
		return newObject;
	}

	/**
	 * The destination must be a Car, otherwise the first cast throws ClassCastException. All
	 * eleven fields are copied: primitives by value and Strings by reference.
	 */
	@Override
	public void copyTo(final Model destination) {
		((Car) destination).setId(getId());
		((Car) destination).setCarOwner(getCarOwner());
		((Car) destination).setInsuredName(getInsuredName());
		((Car) destination).setActive(isActive());
		((Car) destination).setModel(getModel());
		((Car) destination).setYear(getYear());
		((Car) destination).setMake(getMake());
		((Car) destination).setPlate(getPlate());
		((Car) destination).setVin(getVin());
		((Car) destination).setOwnershipType(getOwnershipType());
		((Car) destination).setHasGps(hasGps());
	}
}
