/*
 * Holds one place shown to the user: address text, coordinates kept as integer microdegrees, a map
 * thumbnail, and flags for airport, bookmark and recent. An item can be filled from an Android
 * Address, built with every field at once, copied with clone, or passed between components as a
 * Parcel. Equality and hashing go by the full address text alone, while locationEquals compares
 * coordinates. The type field holds one of the integer constants and drives isCurrentLocation and
 * isMapCenter.
 */
package com.taltevio.groundlink.model;

import android.graphics.Bitmap;
import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.maps.GeoPoint;

import hr.taltevio.data.core.Model;
import hr.taltevio.io.Loggy;

import java.util.Locale;

public class AddressItem extends Model implements Parcelable {

	/**
	 * Values for the type field; the constructor marks the item bookmarked when given BOOKMARKED.
	 */
	public static final int MAP_CENTER = 1;
	public static final int CURRENT_LOCATION = 2;
	public static final int BOOKMARKED = 3;
	public static final int ADDRESS_IN_LIST = 4;
	public static final int RECENT = 5;
	/**
	 * Lower-case word looked for in lower-cased address text to detect airports.
	 */
	public static final String AIRPORT = "airport";

	private String postalCode, region, country, address, addressFirstLine;
	private String userAddress;
	private String city;
	private Bitmap thumbnail;
	/**
	 * Latitude and longitude times one million, e.g. 45815000 for 45.815 degrees; zero in either
	 * means no position, see getGeoPoint.
	 */
	private int lat, lng;
	private double distanceInMiles;
	private int type;
	private boolean bookmarked;
	private boolean isAirport;
	private boolean isStoredAsRecent;
	private int recentId;
	private Locale locale;
	
	/**
	 * Matches case-insensitively: the feature name first, then each address line from index 0 to
	 * getMaxAddressLineIndex inclusive; the first hit returns true.
	 */
	private boolean isAirport(Address address) {
		String feature = address.getFeatureName();
		if (feature != null && feature.toLowerCase().contains(AIRPORT)) {
			Loggy.data("feature: " + feature);
			return true;
		}
		else {
			for (int i=0; i<=address.getMaxAddressLineIndex(); i++) {
				if (address.getAddressLine(i).toLowerCase().contains(AIRPORT))
						return  true;
			}
		}
		
		return  false;
	}
	
	public void importAddress(Address address) {
		// A null address leaves every field as it was.
		if (address != null) {
			// With no address lines the index is -1, so address and addressFirstLine keep their
			// earlier values while the fields below are still overwritten.
			if (address.getMaxAddressLineIndex() >= 0) {
				this.addressFirstLine = address.getAddressLine(0);
				StringBuffer buf = new StringBuffer();
				// Joins all lines with ", " between them, e.g. lines "A" and "B" give "A, B".
				for (int i=0; i<=address.getMaxAddressLineIndex(); i++){
					buf.append(address.getAddressLine(i));
					if (i < address.getMaxAddressLineIndex())
						buf.append(", ");
				}
				this.address = buf.toString();
			}
			// The admin area is stored as city, and region is cleared rather than filled.
			this.city = address.getAdminArea();
			this.postalCode = address.getPostalCode();
			this.country = address.getCountryCode();
			this.region = null;
			this.isAirport = isAirport(address);
			this.locale = address.getLocale();
			Loggy.data("AddressItem.importAddress() locale: " + this.locale);
		}
	}
	
	public AddressItem(Bitmap thumbnail, String address, String addressFirstLine, String city, String countryCode, String region,
			String postalCode, double distance, int lat, int lng, boolean isAirport, int type) {
		this.address = address;
		this.addressFirstLine = addressFirstLine;
		this.city = city;
		this.postalCode = postalCode;
		this.country = countryCode;
		this.region = region;
		this.distanceInMiles = distance;
		this.type = type;
		this.thumbnail = thumbnail;
		this.lat = lat;
		this.lng = lng;
		this.isAirport = isAirport;

		// Only BOOKMARKED sets the flag here; other types leave it false.
		if (type == BOOKMARKED)
			this.setAsBookmarked();
	}


	public AddressItem() {
	}

	@Override
	public AddressItem clone() {
		// The new item holds the same Bitmap object as this one, so clearThumbnail on either copy
		// recycles the pixels for both.
		AddressItem newObject = new AddressItem();
		this.copyTo(newObject);
		return newObject;
	}

	/**
	 * The destination must be an AddressItem, or the first cast throws ClassCastException.
	 */
	public void copyTo(Model destination) {
		((AddressItem) destination).setPostalCode(this.getPostalCode());
		((AddressItem) destination).setRegion(this.getRegion());
		((AddressItem) destination).setCountry(this.getCountry());
		((AddressItem) destination).setCity(this.getCity());
		((AddressItem) destination).setAddress(this.getAddress());
		((AddressItem) destination).setAddressFirstLine(this.getAddressFirstLine());
		((AddressItem) destination).setDistance(this.getDistance());
		((AddressItem) destination).setLatitude(this.getLatitudeE6());
		((AddressItem) destination).setLongitude(this.getLongitudeE6());
		((AddressItem) destination).setType(this.getType());
		((AddressItem) destination).setThumbnail(this.getThumbnail());
		((AddressItem) destination).setIsAirport(this.isAirport());
		((AddressItem) destination).setBookmarked(this.isBookmarked());
		((AddressItem) destination).setRecentId(this.getRecentId());
		((AddressItem) destination).setLocale(this.getLocale());
		((AddressItem) destination).setUserAddress(this.getUserAddress());
	}

	public String getCategory() {
		return this.isAirport ? "Airport" : "Address";
	}

	public String getNameInRibbon() {
		String name;
		// The literal text "null" counts as missing, since Bookmark.create stores missing values
		// that way.
		if (address != null && !address.equals("null")) {
			String[] addressString = address.split(",");
			// Keeps the first two comma-separated parts, e.g. "A,B,C" gives "A, B"; text with no
			// comma is returned whole.
			name = addressString.length >= 2 ? addressString[0] + ", " + addressString[1] : address;
		} else {
			name = addressFirstLine + " " + country;
		}
		return name;
	}

	public String getAddressWithDistance() {
		// The distance suffix is added only when above zero, e.g. 2.5 gives "... - 2.5 miles".
		return distanceInMiles > 0
				? addressFirstLine + ", " + country + " - " + distanceInMiles + " miles" : addressFirstLine + ", " + country;
	}


	public String getAddressFirstLine() {
		return addressFirstLine;
	}

	public int getType() {
		return type;
	}

	public void setAddressFirstLine(String addressFirstLine) {
		this.addressFirstLine = addressFirstLine;
	}

	public void setIsAirport(boolean isAirport) {
		this.isAirport = isAirport;
	}
	
	public void setBookmarked(boolean isBookmarked) {
		this.bookmarked = isBookmarked;
	}

	public void setLatitude(int aLat) {
		lat = aLat;
	}

	public void setLongitude(int aLng) {
		this.lng = aLng;
	}

	public String getName() {
		StringBuffer bf = new StringBuffer();
		// The full address, when present, is used alone; otherwise the parts that are neither null
		// nor "null" are joined with ", ".
		if (address != null && !address.equals("null"))
			bf.append(address);
		else {
			if (addressFirstLine != null && !addressFirstLine.equals("null"))
				bf.append(addressFirstLine);
			
			if (city != null && !city.equals("null")) {
				bf.append(", ");
				bf.append(city);
			}

			if (postalCode != null && !postalCode.equals("null")) {
				bf.append(", ");
				bf.append(postalCode);
			}

			if (country != null && !country.equals("null")) {
				bf.append(", ");
				bf.append(country);
			}
		}

		return bf.toString();
	}

	public String getUserAddress(){
		return userAddress;
	}
	
	public void setUserAddress(String userAddress){
		this.userAddress = userAddress;
	}
	
	public void setAsBookmarked() {
		this.bookmarked = true;
	}

	public void removeAsBookmarked() {
		this.bookmarked = false;
	}

	public void setAsRecent() {
		isStoredAsRecent = true;
	}

	public void removeFromRecent() {
		isStoredAsRecent = false;
	}

	public void setRecentId(int id) {
		recentId = id;
	}

	public int getRecentId() {
		return recentId;
	}

	public boolean isRecent() {
		return isStoredAsRecent;
	}

	public void setType(int aType) {
		this.type = aType;
	}

	public GeoPoint getGeoPoint() {
		// Returns null when either coordinate is zero, which Bookmark.getBookmarks treats as
		// having no position.
		return lat != 0 && lng != 0 ? new GeoPoint(lat, lng) : null;
	}

	public void setGeoPoint(GeoPoint aPoint) {
		// aPoint must not be null.
		this.lat = aPoint.getLatitudeE6();
		this.lng = aPoint.getLongitudeE6();
	}

	public double getLatitude() {
		// Converts microdegrees to degrees, e.g. -73985000 becomes -73.985.
		return (double) lat / 1000000;
	}

	public double getLongitude() {
		return (double) lng / 1000000;
	}

	public int getLatitudeE6() {
		return lat;
	}

	public int getLongitudeE6() {
		return lng;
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

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCountry() {
		return country;
	}
	
	public boolean getIsAirport() {
		return isAirport;
	}
	
	public boolean getIsBookmarked() {
		return bookmarked;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public double getDistance() {
		return distanceInMiles;
	}

	public void setDistance(double distance) {
		this.distanceInMiles = distance;
	}

	public boolean isCurrentLocation() {
		return type == CURRENT_LOCATION;
	}

	public boolean isMapCenter() {
		return type == MAP_CENTER;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void clearThumbnail() {
		if (this.thumbnail != null) {
			// Recycling frees the pixels for good; any other holder of this Bitmap, such as a
			// clone, can no longer draw it.
			this.thumbnail.recycle();
			this.thumbnail = null;
		}
	}
	
	public boolean isBookmarked() {
		return bookmarked;
	}

	public boolean isAirport() {
		return isAirport;
	}

	public void setAsAirport() {
		isAirport = true;
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Booleans go out as single bytes, 1 for true and 0 for false, and are read back by
		// comparing with 1.
		byte bookmarkedBool = (byte) (bookmarked == true ? 1 : 0);
		byte isAirportBool = (byte) (isAirport == true ? 1 : 0);

		// The write order here must match readFromParcel field for field; a new field has to go at
		// the same position in both.
		dest.writeString(postalCode);
		dest.writeString(region);
		dest.writeString(country);
		dest.writeString(city);
		dest.writeString(address);
		dest.writeString(addressFirstLine);
		// writeValue tags the value's type, so a null thumbnail is written and read back as null.
		dest.writeValue(thumbnail);
		dest.writeDouble(distanceInMiles);
		dest.writeInt(lat);
		dest.writeInt(lng);
		dest.writeInt(type);
		dest.writeByte(bookmarkedBool);
		dest.writeByte(isAirportBool);
		dest.writeInt(recentId);
		dest.writeString(userAddress);
		dest.writeSerializable(locale);
		dest.writeByte((byte) (isStoredAsRecent ? 1 : 0));
	}

	/**
	 * True only for another AddressItem with exactly the same microdegree coordinates; address
	 * text is ignored.
	 */
	public boolean locationEquals(Object aObject) {
		boolean hasSameAddress = false;

		if (aObject instanceof AddressItem) {
			AddressItem anotherItem = (AddressItem) aObject;
			if ((this.lat == anotherItem.lat) && (this.lng == anotherItem.lng))
				hasSameAddress = true;
		}

		return hasSameAddress;
	}
	
	public boolean addressEquals(Object aObject) {
		boolean hasSameAddress = false;

		if (aObject instanceof AddressItem) {
			AddressItem anotherItem = (AddressItem) aObject;
			// Items where either address is null are never address-equal, so such an item equals
			// only itself.
			if (anotherItem.getAddress() != null && this.getAddress() != null)
				hasSameAddress = this.getAddress().equals(anotherItem.getAddress());
		}

		return hasSameAddress;
	}

	@Override
	public boolean equals(Object aObject) {
		return this == aObject || this.addressEquals(aObject);
	}

	@Override
	public int hashCode() {
		// Hashes the same address text that equals compares, so equal items get equal hashes; a
		// null address hashes to 0.
		return this.address == null ? 0 : this.address.hashCode();
	}

	/**
	 * Rebuilds an item through the Parcel constructor, which reads fields in writeToParcel order.
	 */
	public static final Parcelable.Creator<AddressItem> CREATOR = new Parcelable.Creator<AddressItem>() {
		public AddressItem createFromParcel(Parcel in) {
			return new AddressItem(in);
		}

		public AddressItem[] newArray(int size) {
			return new AddressItem[size];
		}
	};

	public AddressItem(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		postalCode = in.readString();
		region = in.readString();
		country = in.readString();
		city = in.readString();
		address = in.readString();
		addressFirstLine = in.readString();
		thumbnail = (Bitmap) in.readValue(Bitmap.class.getClassLoader());
		distanceInMiles = in.readDouble();
		lat = in.readInt();
		lng = in.readInt();
		type = in.readInt();
		byte bookmarkedBool = in.readByte();
		byte isAirportBool = in.readByte();

		if (bookmarkedBool == 1)
			bookmarked = true;
		else
			bookmarked = false;

		if (isAirportBool == 1)
			isAirport = true;
		else
			isAirport = false;
		
		recentId = in.readInt();
		userAddress = in.readString();
		locale = (Locale) in.readSerializable();
		// Read last because it was written last.
		isStoredAsRecent = in.readByte() == 1;
	}

	@Override
	public String inspect() {
		return "";
	}


}
