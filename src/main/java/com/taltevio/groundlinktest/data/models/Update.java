/*
 * Holds the version text, description and mandatory flag of an application release that the server
 * offers, as a Model that can be cloned and printed. clone creates an empty Update and fills it
 * through copyTo, so a new field survives cloning only if copyTo also copies it.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import hr.taltevio.data.core.Model;

/**
 * Newest version of the application, as the server offers it.
 */
public class Update extends Model {

	private String version;
	private String description;
	private boolean mandatory;

	public static final String VERSION = "version";
	public static final String DESCRIPTION = "description";
	public static final String MANDATORY = "mandatory";

	public Update() {
		super();
	}

	public Update(String uniqueId) {
		super(uniqueId);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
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
		// Example: version "2.1", description null and mandatory true give "version:
		// 2.1\ndescription: null\nmandatory: true". StringBuilder prints null as the text null,
		// and no newline follows the last line.
		builder.append(VERSION).append(": ").append(version).append("\n");
		builder.append(DESCRIPTION).append(": ").append(description).append("\n");
		builder.append(MANDATORY).append(": ").append(mandatory);
		return builder.toString();
	}

	@Override
	public Model clone() {
		Update newObject = new Update();
		// copyTo casts its argument to Update, so clone depends on that cast succeeding for a
		// fresh Update.
		copyTo(newObject);
		return newObject;
	}

	@Override
	public void copyTo(Model destination) {
		((Update) destination).setVersion(this.getVersion());
		((Update) destination).setDescription(this.getDescription());
		((Update) destination).setMandatory(this.isMandatory());
	}
}
