/*
 * Holds one cancellation's job, reason and cancellation ids, the charge amount, whether the
 * cancellation is charged, and who cancelled, with a getter and setter for each. snake_case
 * constants name those values. clone creates a Cancellation and fills it through copyTo, and
 * inspect reports only the job id.
 */
package com.taltevio.groundlinktest.generated.models;

import android.os.Parcel;

import com.taltevio.groundlinktest.data.models.Cancellation;

import hr.taltevio.data.core.Model;

public class BaseCancellation extends Model {
	/**
	 * The keys are snake_case while the fields are camelCase, so JOB_ID is "job_id" for the field
	 * jobId.
	 */
	public static final String JOB_ID = "job_id";
	public static final String CANCELLATION_REASON_ID = "cancellation_reason_id";
	public static final String CANCELLATION_ID = "cancellation_id";
	public static final String CHARGE = "charge";
	public static final String CHARGE_CANCELLATION = "charge_cancellation";
	public static final String CANCELLER = "canceller";

	private int jobId;
	private int cancellationReasonId;
	private int cancellationId;
    /**
     * The charge is stored as a float, so amounts carry binary floating-point rounding.
     */
    private float charge;
    private boolean chargeCancellation;
    private String canceller;

    public BaseCancellation() {}
	
	public BaseCancellation(final String uniqueIdentifier) {
		super(uniqueIdentifier);
	}

	public int getJobId() {
        return jobId;
    }

    public void setJobId(final int jobId) {
        this.jobId = jobId;
    }

    public int getCancellationReasonId() {
        return cancellationReasonId;
    }

    public void setCancellationReasonId(final int cancellationReasonId) {
        this.cancellationReasonId = cancellationReasonId;
    }

    public int getCancellationId() {
        return cancellationId;
    }

    public void setCancellationId(final int cancellationId) {
        this.cancellationId = cancellationId;
    }

    public float getCharge() {
        return charge;
    }

    public void setCharge(final float charge) {
        this.charge = charge;
    }

    public boolean isChargeCancellation() {
        return chargeCancellation;
    }

    public void setChargeCancellation(final boolean chargeCancellation) {
        this.chargeCancellation = chargeCancellation;
    }

    public String getCanceller() {
        return canceller;
    }

    public void setCanceller(final String canceller) {
        this.canceller = canceller;
    }

	/**
	 * Returns 0 because no file descriptors are involved.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {}

    @Override
	public String inspect() {
		return "job id: " + jobId;
	}

	/**
	 * Returns the Cancellation subclass so the casts in copyTo succeed on the new object.
	 */
	@Override
	public Cancellation clone() {
		Cancellation newObject = new Cancellation();
		copyTo(newObject);
		
		return newObject;
	}

	/**
	 * The destination must be a Cancellation, or the first cast throws ClassCastException. All six
	 * fields are copied: primitives by value, and canceller as a reference to the same immutable
	 * String.
	 */
	@Override
	public void copyTo(final Model destination) {
		((Cancellation) destination).setJobId(getJobId());
		((Cancellation) destination).setCancellationReasonId(getCancellationReasonId());
		((Cancellation) destination).setCancellationId(getCancellationId());
		((Cancellation) destination).setCharge(getCharge());
		((Cancellation) destination).setChargeCancellation(isChargeCancellation());
		((Cancellation) destination).setCanceller(getCanceller());
	}
}
