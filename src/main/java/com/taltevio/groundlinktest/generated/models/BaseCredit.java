/*
 * Holds a customer's credit as available and reserved amounts, plus a store of Transaction
 * records. It loads the credit history through a proxy. setGetHistorySource must be called before
 * getHistory or either getHistoryAsync, because those call the proxy it creates, and otherwise the
 * proxy field is null. clone copies the amounts and transactions into a new Credit. Parceling
 * carries only the two amounts.
 */
package com.taltevio.groundlinktest.generated.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Credit;
import com.taltevio.groundlinktest.data.models.Transaction;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.ReadableSource;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;

/**
 * Base model for the credit of a customer.<br/>
 * copyTo and clone methods clone this Model into {@link Credit}
 */
public class BaseCredit extends Model {
	/**
	 * Rebuilds a BaseCredit from a parcel through the private Parcel constructor, which restores
	 * only the two amounts.
	 */
	private static final Parcelable.Creator<BaseCredit> CREATOR = new Parcelable.Creator<BaseCredit>() {
		@Override
		public BaseCredit[] newArray(int size) {
			return new BaseCredit[size];
		}
		@Override
		public BaseCredit createFromParcel(Parcel source) {
			return new BaseCredit(source);
		}
	};

	/**
	 * Constants regarding field names from related JSON object.
	 */
	public static final String AVAILABLE = "available";
	public static final String RESERVED = "reserved";
	public static final String TRANSACTIONS = "transactions";
	
	/**
	 * The source is set through setGetHistorySource. The proxy below is derived from it and used
	 * by every history load.
	 */
	public ReadableSource getHistorySource = null;
	protected Proxy getHistoryProxy = null;
	
	protected float available;
	protected float reserved;
	
	/**
	 * Created eagerly, so the null check in copyTo normally passes. Transactions are neither
	 * printed by inspect nor written to the parcel.
	 */
	public Store<Transaction> transactions = new Store<Transaction>();
	
	/**
	 * Gets available
	 */
	public float getAvailable() {
		return available;
	}
	
	/**
	 * Gets reserved
	 */
	public float getReserved() {
		return reserved;
	}
	
	/**
	 * Sets available
	 */
	public void setAvailable(float newValue) {
		available = newValue;
	}
	
	/**
	 * Sets reserved
	 */
	public void setReserved(float newValue) {
		reserved = newValue;
	}
	
	/**
	 * Clones current object
	 */
	@Override
	public Credit clone() {
		Credit newObject = new Credit();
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
		((Credit) destination).setAvailable(getAvailable());
		((Credit) destination).setReserved(getReserved());
		
		// Transactions are copied only when both stores exist; otherwise the destination's own
		// store is left unchanged.
		if (transactions != null && ((Credit) destination).transactions != null) {
			transactions.copyTo(((Credit) destination).transactions);
		}
	}
	
	/**
	 * Custom Credit toString() method
	 */
	public String inspect() {
		// Example: available 12.5 and reserved 0 give "available: 12.5\nreserved: 0.0\n".
		// Transactions are not listed.
		String result = "";
		result += "available" + ": " + this.getAvailable() + "\n";
		result += "reserved" + ": " + this.getReserved() + "\n";
		return result;
	}
	
	public ReadableSource getGetHistorySource() {
		return getHistorySource;
	}
	
	public void setGetHistorySource(ReadableSource getHistorySource) {
		this.getHistorySource = getHistorySource;
		// The source must be non-null. Each call replaces the history proxy with one created from
		// this model.
		this.getHistoryProxy = this.getHistorySource.createProxy(this);
	}
	
	public void getHistory() {
		// Loads synchronously on the calling thread through the proxy from setGetHistorySource.
		this.getHistoryProxy.load();
	}
	
	public void getHistoryAsync(final Context context, final LoadListener listener) {
		Loggy.data("getHistorying async store " + getUniqueIdentifier());
		this.getHistoryProxy.loadAsync(context, listener);
	}
	
	public void getHistoryAsync(final Context context, final Params p, final LoadListener listener) {
		// The params are attached to the history proxy first, then the load runs through the
		// two-argument overload.
		addAllParams(getHistoryProxy, p);
		getHistoryAsync(context, listener);
	}
	
	public BaseCredit() {
	}
	
	public BaseCredit(String uniqueIdentifier) {
		super(uniqueIdentifier);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Floats travel as strings. The Parcel constructor reads them back in this order with
		// TypeCaster.toFloat, so both sides must change together.
		dest.writeString(String.valueOf(this.available));
		dest.writeString(String.valueOf(this.reserved));
	}
	
	private BaseCredit(Parcel in) {
		this.available = TypeCaster.toFloat(in.readString());
		this.reserved = TypeCaster.toFloat(in.readString());
	}
}
