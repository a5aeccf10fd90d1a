/*
 * Thin subclass of the generated token model in which each constructor only delegates to the
 * matching base constructor, including the Parcel one.
 */
package com.taltevio.groundlinktest.data.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.generated.models.BaseOauthToken;

public class OauthToken extends BaseOauthToken {

	public OauthToken() {
		super();
	}

	public OauthToken(String uniqueId) {
		super(uniqueId);
	}

	public OauthToken(Parcel in) {
		super(in);
	}

}
