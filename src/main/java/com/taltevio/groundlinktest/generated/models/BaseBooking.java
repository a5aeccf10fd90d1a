/*
 * Groups a booking id, one Payment, and stores of Reservation and Passenger models, and can send
 * the booking to a WritableSource through a proxy. setCreateSource must run before create or
 * createAsync, because it is the only place that builds createProxy; until then those calls hit a
 * null proxy. The static flatten helpers gather the nested reservations or passengers of many
 * bookings into one store. Parcel writing and the private Parcel constructor carry id, payment,
 * passengers and reservations in that order.
 */
package com.taltevio.groundlinktest.generated.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.taltevio.groundlinktest.data.models.Booking;
import com.taltevio.groundlinktest.data.models.Passenger;
import com.taltevio.groundlinktest.data.models.Payment;
import com.taltevio.groundlinktest.data.models.Reservation;

import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.core.WritableSource;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.data.serialization.Serializer;
import hr.taltevio.io.Loggy;

public class BaseBooking extends Model {
	public static final String ID = "id";
	public static final String PASSENGERS = "passengers";
	public static final String PAYMENT = "payment";
	public static final String RESERVATIONS = "reservations";

	private static final Parcelable.Creator<BaseBooking> CREATOR = new Creator<BaseBooking>() {

		@Override
		public BaseBooking[] newArray(int size) {
			return new BaseBooking[size];
		}

		@Override
		public BaseBooking createFromParcel(Parcel source) {
			return new BaseBooking(source);
		}
	};

	public WritableSource createSource = null;
	protected Proxy createProxy = null;
	protected int id;
	public Store<Reservation> reservations;
	public Payment payment;
	public Store<Passenger> passengers;

	{
		reservations = new Store<Reservation>();
		payment = new Payment();
		passengers = new Store<Passenger>();
	}

	public BaseBooking() {
	}

	/**
	 * The id arrives as a string because writeToParcel writes String.valueOf(id), and
	 * TypeCaster.toInt turns it back into an int. Each readValue uses the element class's loader
	 * to rebuild its object.
	 */
	private BaseBooking(final Parcel in) {

		this.id = TypeCaster.toInt(in.readString());
		this.payment = (Payment) in.readValue(Payment.class.getClassLoader());
		this.passengers = (Store<Passenger>) in.readValue(Passenger.class.getClassLoader());
		this.reservations = (Store<Reservation>) in.readValue(Reservation.class.getClassLoader());
    }

	public BaseBooking(final String uniqueIdentifier) {
		super(uniqueIdentifier);
	}

	public int getId() {
		return id;
	}

	public void setId(final int value) {
		id = value;
	}

	@Override
	public Booking clone() {
		Booking newObject = new Booking();
		copyTo(newObject);

		return newObject;
	}

	/**
	 * Requires getSource() to return a WritableSource; otherwise the cast throws
	 * ClassCastException.
	 */
	public void setSerializer(final Serializer serializer) {
		WritableSource source = (WritableSource) getSource();
		source.setSerializer(serializer);
	}

	/**
	 * The nested stores and payment are copied with their own copyTo methods, so how deep the copy
	 * goes depends on those implementations.
	 */
	@Override
	public void copyTo(final Model destination) {
		((Booking) destination).setId(getId());
		reservations.copyTo(((Booking) destination).reservations);
		payment.copyTo(((Booking) destination).payment);
		passengers.copyTo(((Booking) destination).passengers);
	}

	@Override
	public String inspect() {
		String s = "";
		s += "id: " + getId() + "\n";
		return s;
	}

	/**
	 * Clears the destination first, then appends every reservation of every booking in iteration
	 * order. For two bookings holding 2 and 3 reservations, the destination ends with 5; an empty
	 * source leaves it empty.
	 */
	public static void flattenReservations(Store<Reservation> destinationStore,
			Store<Booking> sourceStore) {

		destinationStore.clear();
		for (Booking booking : sourceStore.getItems()) {
			for (Reservation reservation : booking.reservations.getItems()) {
				destinationStore.add(reservation);
			}
		}
	}

	/**
	 * Works like flattenReservations but for passengers, replacing whatever the destination held
	 * before.
	 */
	public static void flattenPassengers(Store<Passenger> destinationStore,
			Store<Booking> sourceStore) {

		destinationStore.clear();
		for (Booking booking : sourceStore.getItems()) {
			for (Passenger p : booking.passengers.getItems()) {
				destinationStore.add(p);
			}
		}

	}

	public WritableSource getCreateSource() {
		return createSource;
	}

	/**
	 * Builds the proxy from the new source, with this booking as its model. Passing null throws
	 * NullPointerException, and assigning the public createSource field directly skips building
	 * the proxy.
	 */
	public void setCreateSource(final WritableSource createSource) {
		this.createSource = createSource;
		createProxy = this.createSource.createProxy(this);
	}

	public void create() {
		createProxy.load();
	}

	public void createAsync(final Context context,
			final LoadListener loadListener) {
		Loggy.data("createing async store " + getUniqueIdentifier());
		createProxy.loadAsync(context, loadListener);
	}

	/**
	 * Adds the params to the proxy before starting the load, so they are in place when the async
	 * request begins.
	 */
	public void createAsync(final Context context, final Params params,
			final LoadListener loadListener) {
		addAllParams(createProxy, params);
		createAsync(context, loadListener);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Tags each store with its element class before writing it, and keeps the write order matching
	 * the private Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(String.valueOf(this.id));
		dest.writeValue(this.payment);
		this.passengers.setKlass(Passenger.class);
		dest.writeValue(this.passengers);
		this.reservations.setKlass(Reservation.class);
		dest.writeValue(this.reservations);

	}
}
