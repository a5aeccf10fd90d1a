package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.OauthToken;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.TypeCaster;

/**
 * Base model for an OAuth token.<br/>
 * copyTo and clone methods clone this Model into {@link OauthToken}
 */
public class BaseOauthToken extends Model {
	/**
	 * Unparceling builds the OauthToken subclass through its Parcel constructor, so the read order
	 * in BaseOauthToken(Parcel) must match writeToParcel below.
	 */
	public static final Parcelable.Creator<BaseOauthToken> CREATOR = new Parcelable.Creator<BaseOauthToken>() {
		@Override
		public BaseOauthToken[] newArray(int size) {
			return new BaseOauthToken[size];
		}
		@Override
		public BaseOauthToken createFromParcel(Parcel source) {
			return new OauthToken(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String ACCESS_TOKEN = "accessToken";
	public static final String EXPIRES_IN = "expiresIn";
	public static final String REFRESH_TOKEN = "refreshToken";
	public static final String USER_ID = "userId";
	
	private String accessToken;
	private long expiresIn;
	private String refreshToken;
	private String clientSecret;
	private int userId;
	
	/**
	 * Gets accessToken
	 */
	public String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Gets expiresIn
	 */
	public long getExpiresIn() {
		return expiresIn;
	}
	
	/**
	 * Gets refreshToken
	 */
	public String getRefreshToken() {
		return refreshToken;
	}
	
	/**
	 * Gets clientSecret
	 */
	public String getClientSecret() {
		return clientSecret;
	}
	
	/**
	 * Gets userId
	 */
	public int getUserId() {
		return userId;
	}
	
	/**
	 * Sets accessToken
	 */
	public void setAccessToken(String newValue) {
		accessToken = newValue;
	}
	
	/**
	 * Sets expiresIn
	 */
	public void setExpiresIn(long newValue) {
		expiresIn = newValue;
	}
	
	/**
	 * Sets refreshToken
	 */
	public void setRefreshToken(String newValue) {
		refreshToken = newValue;
	}
	
	/**
	 * Sets clientSecret
	 */
	public void setClientSecret(String newValue) {
		clientSecret = newValue;
	}
	
	/**
	 * Sets userId
	 */
	public void setUserId(int newValue) {
		userId = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public OauthToken clone() {
		// Returns an OauthToken. copyTo casts its destination to OauthToken, so passing any other
		// Model type throws ClassCastException.
		OauthToken newObject = new OauthToken();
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
		((OauthToken) destination).setAccessToken(getAccessToken());
		((OauthToken) destination).setExpiresIn(getExpiresIn());
		((OauthToken) destination).setRefreshToken(getRefreshToken());
		((OauthToken) destination).setUserId(getUserId());
	}
	
	/**
	 * Custom OauthToken toString() method
	 */
	public String inspect() {
		String result = "";
		// The access and refresh tokens appear in full in this output.
		result += "accessToken" + ": " + this.getAccessToken() + "\n";
		result += "expiresIn" + ": " + this.getExpiresIn() + "\n";
		result += "refreshToken" + ": " + this.getRefreshToken() + "\n";
		result += "userId" + ": " + this.getUserId() + "\n";
		return result;
	}
	
	public BaseOauthToken() {
	}
	
	public BaseOauthToken(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Four strings in fixed order: accessToken, expiresIn, refreshToken, userId. The Parcel
		// constructor reads them back in the same order.
		dest.writeString(this.accessToken);
		// The long is written as its decimal text, so an expiry of 3600 becomes "3600".
		dest.writeString(String.valueOf(this.expiresIn));
		dest.writeString(this.refreshToken);
		dest.writeString(String.valueOf(this.userId));
	}
	
	/**
	 * Protected so subclasses such as OauthToken can reach it from their own Parcel constructor.
	 */
	protected BaseOauthToken(Parcel in) {
		this.accessToken = TypeCaster.toString(in.readString());
		this.expiresIn = TypeCaster.toInt(in.readString());
		this.refreshToken = TypeCaster.toString(in.readString());
		this.userId = TypeCaster.toInt(in.readString());
	}
}
