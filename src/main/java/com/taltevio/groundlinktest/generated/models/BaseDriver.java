/*
 * Holds one driver record as private fields with getters and setters, plus one snake_case key
 * constant per field. clone and the parcel Creator both build a Driver, and copyTo fills a Driver
 * through its setters with every private field and then passes the nested car to Car.copyTo. A
 * trip through an Android Parcel carries only id, latitude and longitude: writeToParcel writes
 * them as strings, and the Parcel constructor reads them back in the same order. inspect renders
 * most fields as "key: value" lines.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Car;
import com.taltevio.groundlinktest.data.models.Driver;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

import java.util.Date;

/**
 * Plain data holder; its only behaviour beyond storage is copying, parceling and the text dump at
 * the end.
 */
public class BaseDriver extends Model {
  /**
   * Each constant holds the snake_case key of one field, ending with FULL_NAME and ID to match the
   * two fields declared last.
   */
  public static final String CAR_ID = "car_id";
  public static final String FIRST_NAME = "first_name";
  public static final String LAST_NAME = "last_name";
  public static final String NICKNAME = "nickname";
  public static final String SORT_NAME = "sort_name";
  public static final String RADIO_SERIAL = "radio_serial";
  public static final String SSN = "ssn";
  public static final String ADDRESS = "address";
  public static final String CITY = "city";
  public static final String STATE = "state";
  public static final String ZIP_CODE = "zip_code";
  public static final String HOME_PHONE_DESC = "home_phone_desc";
  public static final String CELL_PHONE = "cell_phone";
  public static final String CELL_PHONE_DESC = "cell_phone_desc";
  public static final String OTHER_PHONE_DESC = "other_phone_desc";
  public static final String START_DATE = "start_date";
  public static final String STATUS = "status";
  public static final String CAR_CLASS = "car_class";
  public static final String SMOKNG = "smoking";
  public static final String FLEET_ID = "fleet_id";
  public static final String DRIVER_STATUS = "driver_status";
  public static final String ANIMALS = "animals";
  public static final String TELEPHONE = "telephone";
  public static final String OUT_OF_TOWN = "out_of_town";
  public static final String AIRPORT = "airport";
  public static final String EZPASS = "ezpass";
  public static final String ENTITY_TYPE = "entity_type";
  public static final String GRADE = "grade";
  public static final String PASSWORD = "password";
  public static final String MONDAY_OFF = "monday_off";
  public static final String TUESDAY_OFF = "tuesday_off";
  public static final String WEDNESDAY_OFF = "wednesday_off";
  public static final String THURSDAY_OFF = "thursday_off";
  public static final String FRIDAY_OFF = "friday_off";
  public static final String SATURDAY_OFF = "saturday_off";
  public static final String SUNDAY_OFF = "sunday_off";
  public static final String IP_ADDRESS = "ip_address";
  public static final String SEQ_NO = "seq_no";
  public static final String NO_CASH = "no_cash";
  public static final String COUNTRY = "country";
  public static final String LATITUDE = "latitude";
  public static final String LONGITUDE = "longitude";
  public static final String FULL_NAME = "full_name";
  public static final String ID = "id";

  public int getCarId() {
    return carId;
  }

  public void setCarId(int carId) {
    this.carId = carId;
  }

  public String getFullName() {
    return fullName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  /**
   * Until a setter runs, the int, double and boolean fields read as 0, 0.0 or false, and the
   * String and Date fields read as null.
   */
  private int carId;
  private String firstName;
  private String lastName;
  private String nickname;
  private String sortName;
  private String radioSerial;
  private String ssn;
  private String address;
  private String city;
  private String state;
  private String zipCode;
  private String homePhoneDesc;
  private String cellPhone;
  private String cellPhoneDesc;
  private String otherPhoneDesc;
  /**
   * setStartDate stores the Date object it is given, so a caller that later mutates that Date also
   * changes this record.
   */
  private Date startDate;
  private String status;
  private String carClass;
  private boolean smoking;
  private int fleetId;
  private String driverStatus;
  private boolean animals;
  private String telephone;
  private boolean outOfTown;
  private boolean airport;
  private boolean ezpass;
  private int entityType;
  private int grade;
  private String password;
  private boolean mondayOff;
  private boolean tuesdayOff;
  private boolean wednesdayOff;
  private boolean thursdayOff;
  private boolean fridayOff;
  private boolean saturdayOff;
  private boolean sundayOff;
  private String ipAddress;
  private int seqNo;
  private String noCash;
  private String country;
  private double latitude;
  private double longitude;
  private String fullName;
  private String id;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Leaves every field at its default; car still gets a fresh Car from its initializer.
   */
  public BaseDriver() {}
  /**
   * Reads three strings in the same order writeToParcel writes them (id, latitude, longitude).
   * Reordering either side alone would put the values in the wrong fields. All other fields keep
   * their defaults.
   */
  protected BaseDriver(Parcel in) {
    this.id = TypeCaster.toString(in.readString());
    this.latitude = TypeCaster.toDouble(in.readString());
    this.longitude = TypeCaster.toDouble(in.readString());
  }

  /**
   * Hands the identifier to Model's constructor; none of the driver fields here are set by it.
   */
  public BaseDriver(String uniqueIdentifier) {
    super(uniqueIdentifier);
  }

  public String getFirstName() {
    return firstName;
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public String getLastName() {
    return lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public String getSortName() {
    return sortName;
  }

  public void setSortName(String sortName) {
    this.sortName = sortName;
  }

  public String getRadioSerial() {
    return radioSerial;
  }

  public void setRadioSerial(String radioSerial) {
    this.radioSerial = radioSerial;
  }

  public String getSsn() {
    return ssn;
  }

  public void setSsn(String ssn) {
    this.ssn = ssn;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getZipCode() {
    return zipCode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public String getHomePhoneDesc() {
    return homePhoneDesc;
  }

  public void setHomePhoneDesc(String homePhoneDesc) {
    this.homePhoneDesc = homePhoneDesc;
  }

  public String getCellPhone() {
    return cellPhone;
  }

  public void setCellPhone(String cellPhone) {
    this.cellPhone = cellPhone;
  }

  public String getCellPhoneDesc() {
    return cellPhoneDesc;
  }

  public void setCellPhoneDesc(String cellPhoneDesc) {
    this.cellPhoneDesc = cellPhoneDesc;
  }

  public String getOtherPhoneDesc() {
    return otherPhoneDesc;
  }

  public void setOtherPhoneDesc(String otherPhoneDesc) {
    this.otherPhoneDesc = otherPhoneDesc;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getCarClass() {
    return carClass;
  }

  public void setCarClass(String carClass) {
    this.carClass = carClass;
  }

  public boolean isSmoking() {
    return smoking;
  }

  public void setSmoking(boolean smoking) {
    this.smoking = smoking;
  }

  public int getFleetId() {
    return fleetId;
  }

  public void setFleetId(int fleetId) {
    this.fleetId = fleetId;
  }

  public String getDriverStatus() {
    return driverStatus;
  }

  public void setDriverStatus(String driverStatus) {
    this.driverStatus = driverStatus;
  }

  public boolean isAnimals() {
    return animals;
  }

  public void setAnimals(boolean animals) {
    this.animals = animals;
  }

  public String getTelephone() {
    return telephone;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public boolean isOutOfTown() {
    return outOfTown;
  }

  public void setOutOfTown(boolean outOfTown) {
    this.outOfTown = outOfTown;
  }

  public boolean isAirport() {
    return airport;
  }

  public void setAirport(boolean airport) {
    this.airport = airport;
  }

  public boolean isEzpass() {
    return ezpass;
  }

  public void setEzpass(boolean ezpass) {
    this.ezpass = ezpass;
  }

  public int getEntityType() {
    return entityType;
  }

  public void setEntityType(int entity_type) {
    this.entityType = entity_type;
  }

  public int getGrade() {
    return grade;
  }

  public void setGrade(int grade) {
    this.grade = grade;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean isMondayOff() {
    return mondayOff;
  }

  public void setMondayOff(boolean mondayOff) {
    this.mondayOff = mondayOff;
  }

  public boolean isTuesdayOff() {
    return tuesdayOff;
  }

  public void setTuesdayOff(boolean tuesdayOff) {
    this.tuesdayOff = tuesdayOff;
  }

  public boolean isWednesdayOff() {
    return wednesdayOff;
  }

  public void setWednesdayOff(boolean wednesdayOff) {
    this.wednesdayOff = wednesdayOff;
  }

  public boolean isThursdayOff() {
    return thursdayOff;
  }

  public void setThursdayOff(boolean thursdayOff) {
    this.thursdayOff = thursdayOff;
  }

  public boolean isFridayOff() {
    return fridayOff;
  }

  public void setFridayOff(boolean fridayOff) {
    this.fridayOff = fridayOff;
  }

  public boolean isSaturdayOff() {
    return saturdayOff;
  }

  public void setSaturdayOff(boolean saturdayOff) {
    this.saturdayOff = saturdayOff;
  }

  public boolean isSundayOff() {
    return sundayOff;
  }

  public void setSundayOff(boolean sundayOff) {
    this.sundayOff = sundayOff;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public int getSeqNo() {
    return seqNo;
  }

  public void setSeqNo(int seqNo) {
    this.seqNo = seqNo;
  }

  public String getNoCash() {
    return noCash;
  }

  public void setNoCash(String noCash) {
    this.noCash = noCash;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  /**
   * Public and created for every instance, so copyTo can copy into the destination's own car. It
   * is not written to the parcel.
   */
  public Car car = new Car();

  @Override
  public int describeContents() {
    // Returning 0 tells Android the parcel contains no file descriptors.
    return 0;
  }

  /**
   * Writes only id, latitude and longitude, all as strings, in the order the Parcel constructor
   * expects.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.id);
    // Concatenating with "" uses Double.toString, so 40.7 becomes "40.7" and 0.0 becomes "0.0".
    dest.writeString("" + this.latitude);
    dest.writeString("" + this.longitude);
  }

  /**
   * Android finds this static field by its name CREATOR when it rebuilds objects from a parcel.
   */
  public static final Parcelable.Creator<BaseDriver> CREATOR = new Parcelable.Creator<BaseDriver>() {
    @Override
    public BaseDriver[] newArray(int size) {
      // Sized array for Android's Parcelable contract; its slots start as null.
      return new BaseDriver[size];
    }

    @Override
    public BaseDriver createFromParcel(Parcel source) {
      // Builds a Driver rather than a plain BaseDriver, so an unparceled object can be used as a
      // Driver.
      return new Driver(source);
    }
  };

  /**
   * Narrows Model's clone to return a Driver: a new Driver filled by copyTo with this record's
   * field values and a copy of its car.
   */
  @Override public Driver clone() {
    Driver newObject = new Driver();
    this.copyTo(newObject);
    return newObject;
  }

  /**
   * destination must be a Driver; any other Model makes the first cast throw ClassCastException,
   * and null throws NullPointerException. Values pass through the destination's setters, so
   * strings and startDate end up shared by reference.
   */
  @Override public void copyTo(Model destination) {
    ((Driver)destination).setId(this.getId());
    ((Driver)destination).setFirstName(this.getFirstName());
    ((Driver)destination).setLastName(this.getLastName());
    ((Driver)destination).setNickname(this.getNickname());
    ((Driver)destination).setSortName(this.getSortName());
    ((Driver)destination).setRadioSerial(this.getRadioSerial());
    ((Driver)destination).setSsn(this.getSsn());
    ((Driver)destination).setAddress(this.getAddress());
    ((Driver)destination).setCity(this.getCity());
    ((Driver)destination).setState(this.getState());
    ((Driver)destination).setZipCode(this.getZipCode());
    ((Driver)destination).setHomePhoneDesc(this.getHomePhoneDesc());
    ((Driver)destination).setCellPhone(this.getCellPhone());
    ((Driver)destination).setCellPhoneDesc(this.getCellPhoneDesc());
    ((Driver)destination).setOtherPhoneDesc(this.getOtherPhoneDesc());
    ((Driver)destination).setStartDate(this.getStartDate());
    ((Driver)destination).setStatus(this.getStatus());
    ((Driver)destination).setCarClass(this.getCarClass());
    ((Driver)destination).setSmoking(this.isSmoking());
    ((Driver)destination).setFleetId(this.getFleetId());
    ((Driver)destination).setDriverStatus(this.getDriverStatus());
    ((Driver)destination).setAnimals(this.isAnimals());
    ((Driver)destination).setTelephone(this.getTelephone());
    ((Driver)destination).setOutOfTown(this.isOutOfTown());
    ((Driver)destination).setAirport(this.isAirport());
    ((Driver)destination).setEzpass(this.isEzpass());
    ((Driver)destination).setEntityType(this.getEntityType());
    ((Driver)destination).setGrade(this.getGrade());
    ((Driver)destination).setPassword(this.getPassword());
    ((Driver)destination).setMondayOff(this.isMondayOff());
    ((Driver)destination).setTuesdayOff(this.isTuesdayOff());
    ((Driver)destination).setWednesdayOff(this.isWednesdayOff());
    ((Driver)destination).setThursdayOff(this.isThursdayOff());
    ((Driver)destination).setFridayOff(this.isFridayOff());
    ((Driver)destination).setSaturdayOff(this.isSaturdayOff());
    ((Driver)destination).setSundayOff(this.isSundayOff());
    ((Driver)destination).setIpAddress(this.getIpAddress());
    ((Driver)destination).setSeqNo(this.getSeqNo());
    ((Driver)destination).setNoCash(this.getNoCash());
    ((Driver)destination).setCountry(this.getCountry());
    ((Driver)destination).setLatitude(this.getLatitude());
    ((Driver)destination).setLongitude(this.getLongitude());
    ((Driver)destination).setFullName(this.getFullName());
    ((Driver)destination).setCarId(this.getCarId());
    // Copies into the destination's existing car instead of assigning this car object, so the two
    // records do not share one Car; this needs destination.car to be non-null.
    this.car.copyTo(((Driver)destination).car);
  }

  /**
   * Builds the text by repeated string concatenation, one "key: value" line per field, ending each
   * line with "\n". null values print as "null". Neither car, full_name nor car_id appear in the
   * output.
   */
  @Override public String inspect() {
    String s = "";
    s = s + "id: " + this.getId() + "\n";
    s = s + "first_name: " + this.getFirstName() + "\n";
    s = s + "last_name: " + this.getLastName() + "\n";
    s = s + "nickname: " + this.getNickname() + "\n";
    s = s + "sort_name: " + this.getSortName() + "\n";
    s = s + "radio_serial: " + this.getRadioSerial() + "\n";
    s = s + "ssn: " + this.getSsn() + "\n";
    s = s + "address: " + this.getAddress() + "\n";
    s = s + "city: " + this.getCity() + "\n";
    s = s + "state: " + this.getState() + "\n";
    s = s + "zip_code: " + this.getZipCode() + "\n";
    s = s + "home_phone_desc: " + this.getHomePhoneDesc() + "\n";
    s = s + "cell_phone: " + this.getCellPhone() + "\n";
    s = s + "cell_phone_desc: " + this.getCellPhoneDesc() + "\n";
    s = s + "other_phone_desc: " + this.getOtherPhoneDesc() + "\n";
    // A Date prints in the format of Date.toString, and a missing date prints "null".
    s = s + "start_date: " + this.getStartDate() + "\n";
    s = s + "status: " + this.getStatus() + "\n";
    s = s + "car_class: " + this.getCarClass() + "\n";
    s = s + "smoking: " + this.isSmoking() + "\n";
    s = s + "fleet_id: " + this.getFleetId() + "\n";
    s = s + "driver_status: " + this.getDriverStatus() + "\n";
    s = s + "animals: " + this.isAnimals() + "\n";
    s = s + "telephone: " + this.getTelephone() + "\n";
    s = s + "out_of_town: " + this.isOutOfTown() + "\n";
    s = s + "airport: " + this.isAirport() + "\n";
    s = s + "ezpass: " + this.isEzpass() + "\n";
    s = s + "entity_type: " + this.getEntityType() + "\n";
    s = s + "grade: " + this.getGrade() + "\n";
    s = s + "password: " + this.getPassword() + "\n";
    s = s + "monday_off: " + this.isMondayOff() + "\n";
    s = s + "tuesday_off: " + this.isTuesdayOff() + "\n";
    s = s + "wednesday_off: " + this.isWednesdayOff() + "\n";
    s = s + "thursday_off: " + this.isThursdayOff() + "\n";
    s = s + "firday_off: " + this.isFridayOff() + "\n";
    s = s + "saturday_off: " + this.isSaturdayOff() + "\n";
    s = s + "sunday_off: " + this.isSundayOff() + "\n";
    s = s + "ip_address: " + this.getIpAddress() + "\n";
    s = s + "seq_no: " + this.getSeqNo() + "\n";
    s = s + "no_cash: " + this.getNoCash() + "\n";
    s = s + "country: " + this.getCountry() + "\n";
    // Doubles print through Double.toString, for example 40.7 and -73.9.
    s = s + "latitude: " + this.getLatitude() + "\n";
    s = s + "longitude: " + this.getLongitude() + "\n";
    return s;
  }
}
