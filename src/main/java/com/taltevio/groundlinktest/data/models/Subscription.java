/*
 * Subscription is a model that sends itself to a subscribe or an unsubscribe endpoint. Each
 * WritableSource setter creates a Proxy bound to this object, and the async methods run that proxy
 * with a LoadListener, optionally after adding extra Params. Only the token id and delivery type
 * are parcelled and copied. Sources and proxies start as null on every construction path and must
 * be set before use.
 */
package com.taltevio.groundlinktest.data.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.authentication.AuthenticationScheme;

public class Subscription extends Model {

	protected String tokenId;
	protected int deliveryType;
	/**
	 * Each proxy is created from the matching source in its setter and stays null until then.
	 */
	protected Proxy subscribeProxy;
	protected Proxy unsubscribeProxy;
	public WritableSource subscribeSource;
	public WritableSource unsubscribeSource;

	public static final String TOKEN_ID = "token";
	public static final String DELIVERTY_TYPE = "type";

	public Subscription() {
		super();
		subscribeSource = null;
		unsubscribeSource = null;
		subscribeProxy = null;
		unsubscribeProxy = null;
	}

	public Subscription(String uniqueId) {
		super(uniqueId);
		this.subscribeProxy = null;
		this.unsubscribeProxy = null;
		this.subscribeSource = null;
		this.unsubscribeSource = null;
	}

	private Subscription(Parcel in) {
		super();
		tokenId = in.readString();
		deliveryType = TypeCaster.toInt(in.readString());
		subscribeSource = null;
		unsubscribeSource = null;
		subscribeProxy = null;
		unsubscribeProxy = null;
	}

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public int getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}

	/**
	 * Must be called before subscribeAsync or setAuthenticationScheme, since those call the proxy
	 * created here. A null source throws NullPointerException.
	 */
	public void setSubscribeSource(WritableSource subscribeSource) {
		this.subscribeSource = subscribeSource;
		this.subscribeProxy = this.subscribeSource.createProxy(this);
	}

	public void setUnsubscribeSource(WritableSource unsubscribeSource) {
		this.unsubscribeSource = unsubscribeSource;
		this.unsubscribeProxy = this.unsubscribeSource.createProxy(this);
	}

	public void subscribeAsync(Context context, LoadListener listener) {
		subscribeProxy.loadAsync(context, listener);
	}

	/**
	 * Adds p to the subscribe proxy, then delegates to the two-argument overload to start the
	 * request.
	 */
	public void subscribeAsync(Context context, Params p, LoadListener listener) {
		addAllParams(subscribeProxy, p);
		subscribeAsync(context, listener);

	}

	public void unsubscribeAsync(Context context, LoadListener listener) {
		unsubscribeProxy.loadAsync(context, listener);
	}

	/**
	 * Same pattern as the subscribe overload, but on the unsubscribe proxy, so
	 * setUnsubscribeSource must have been called first.
	 */
	public void unsubscribeAsync(Context context, Params p, LoadListener listener) {
		addAllParams(unsubscribeProxy, p);
		unsubscribeAsync(context, listener);
	}

	/**
	 * Applies the scheme to both proxies, so both setSubscribeSource and setUnsubscribeSource must
	 * have been called before this.
	 */
	@Override
	public void setAuthenticationScheme(AuthenticationScheme scheme) {
		subscribeProxy.setAuthenticationScheme(scheme);
		unsubscribeProxy.setAuthenticationScheme(scheme);
	}

	@Override
	public String inspect() {
		StringBuilder sb = new StringBuilder();
		sb.append("Subscription");
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Delivery type travels as text, e.g. 2 becomes "2", and is parsed back with TypeCaster.toInt.
	 * The token is read raw, so a null token stays null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tokenId);
		dest.writeString("" + deliveryType);
	}

	@SuppressWarnings("hiding")
	public static final Parcelable.Creator<Subscription> CREATOR = new Parcelable.Creator<Subscription>() {
		public Subscription createFromParcel(Parcel in) {
			return new Subscription(in);
		}

		public Subscription[] newArray(int size) {
			return new Subscription[size];
		}
	};

	/**
	 * The copy receives only token id and delivery type, and its sources and proxies stay null
	 * until set again.
	 */
	@Override
	public Subscription clone() {
		Subscription newObject = new Subscription();
		copyTo(newObject);
		return newObject;
	}

	/**
	 * destination must be a Subscription, or the casts throw ClassCastException.
	 */
	@Override
	public void copyTo(Model destination) {
		((Subscription) destination).setTokenId(getTokenId());
		((Subscription) destination).setDeliveryType(getDeliveryType());
	}

}
