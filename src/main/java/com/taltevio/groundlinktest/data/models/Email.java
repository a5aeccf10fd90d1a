/*
 * An email address as a model with a single field. clone builds an empty instance and fills it
 * through copyTo.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import hr.taltevio.data.core.Model;

/**
 * Email address whose availability is checked before registering.
 */
public class Email extends Model {

	private String email;

	public static final String EMAIL = "email";

	public Email() {
		super();
	}

	public Email(String uniqueId) {
		super(uniqueId);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {

	}

	@Override
	public String inspect() {
		StringBuilder builder = new StringBuilder();
		// Gives one line of the form "email: <address>", with "null" when unset.
		builder.append(EMAIL).append(": ").append(email);
		return builder.toString();
	}

	@Override
	public Model clone() {
		// A fresh instance plus copyTo, so the clone has the same address string.
		Email newObject = new Email();
		copyTo(newObject);
		return newObject;
	}

	@Override
	public void copyTo(Model destination) {
		((Email) destination).setEmail(this.getEmail());
	}
}
