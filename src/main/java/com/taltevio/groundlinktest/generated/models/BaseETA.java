/*
 * Holds an estimated travel time between a source point and a destination point, each given as a
 * latitude and longitude, plus a distance type string. getEtaInMinutes derives whole minutes from
 * estimatedTime, and isDrivingDistance compares the type with the DRIVING_DISTANCE constant. clone
 * and copyTo move all six fields into an ETA; writeToParcel writes nothing, and inspect reports
 * only the estimated time.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.models.ETA;

import hr.taltevio.data.core.Model;

public class BaseETA extends Model {
  public static final String DISTANCE_TYPE = "distance_type";
  public static final String DESTINATION = "destination";
  /**
   * Upper case, unlike the other key constants; isDrivingDistance compares distanceType against
   * exactly this value.
   */
  public static final String DRIVING_DISTANCE = "DRIVING_DISTANCE";
  public static final String LATITUDE = "latitude";
  public static final String LONGITUDE = "longitude";
  public static final String ESTIMATED_TIME = "estimated_time";
  public static final String ETA = "eta";
  public static final String SOURCE = "source";

  private double sourceLongitude;
  private double sourceLatitude;
  private double destinationLongitude;
  public final static int SECONDS_IN_MINUTE = 60;

  public double getSourceLongitude() {
    return sourceLongitude;
  }

  public void setSourceLongitude(double sourceLongitude) {
    this.sourceLongitude = sourceLongitude;
  }

  public double getSourceLatitude() {
    return sourceLatitude;
  }

  public void setSourceLatitude(double sourceLatitude) {
    this.sourceLatitude = sourceLatitude;
  }

  public double getDestinationLongitude() {
    return destinationLongitude;
  }

  public void setDestinationLongitude(double destinationLongitude) {
    this.destinationLongitude = destinationLongitude;
  }

  public double getDestinationLatitiude() {
    return destinationLatitiude;
  }

  public void setDestinationLatitiude(double destinationLatitiude) {
    this.destinationLatitiude = destinationLatitiude;
  }
  private double destinationLatitiude;

  /**
   * Integer division truncates toward zero: 150 gives 2, 59 gives 0, and -90 gives -1.
   */
  public int getEtaInMinutes() {
    return estimatedTime / SECONDS_IN_MINUTE;
  }

  public int getEstimatedTime() {
    return estimatedTime;
  }

  public void setEstimatedTime(int eta) {
    this.estimatedTime = eta;
  }

  private int estimatedTime;
  private String distanceType;

  public String getDistanceType() {
    return distanceType;
  }

  public void setDistanceType(String distanceType) {
    this.distanceType = distanceType;
  }

  public boolean isDrivingDistance() {
    // The null check comes first so that an unset type returns false instead of throwing. The
    // comparison is case-sensitive, so "driving_distance" does not match.
    return this.getDistanceType() != null && this.getDistanceType().equals(DRIVING_DISTANCE);
  }

  public BaseETA() {}
  public BaseETA(String uniqueIdentifier) {
    super(uniqueIdentifier);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes nothing, so none of this object's fields are carried through a parcel.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
  }

  @Override public String inspect() {
    String s = "";
    // Prints the raw estimatedTime value, not minutes, with no trailing newline.
    s = s + "eta: " + this.estimatedTime;
    return s;
  }

  @Override public Model clone() {
    ETA newObject = new ETA();
    this.copyTo(newObject);
    return newObject;
  }

  /**
   * destination must be an ETA, or the cast throws ClassCastException. All six fields are copied
   * through the destination's setters.
   */
  @Override public void copyTo(Model destination) {
    ((ETA)destination).setEstimatedTime(this.getEstimatedTime());
    ((ETA)destination).setDistanceType(this.getDistanceType());
    ((ETA)destination).setSourceLongitude(this.getSourceLongitude());
    ((ETA)destination).setSourceLatitude(this.getSourceLatitude());
    ((ETA)destination).setDestinationLongitude(this.getDestinationLongitude());
    ((ETA)destination).setDestinationLatitiude(this.getDestinationLatitiude());
  }
}
