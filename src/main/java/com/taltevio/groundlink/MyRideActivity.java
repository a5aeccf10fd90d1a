/*
 * Shows the details and charge receipt of one ride passed in the launching intent, and lets the
 * passenger cancel it while cancelling is allowed. The header is first filled from the Ride extra.
 * Once the service connects, the fuller Job is either taken from the service, when the ride is its
 * current job, or loaded from the server, and the header and receipt table are then redrawn from
 * it. Job status broadcasts from the service control the cancel button's visibility and close the
 * screen on cancellation, with result codes that the calling screen reads in onActivityResult.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.job.DriverStatus;
import com.taltevio.groundlink.job.JobStatus;
import com.taltevio.groundlink.service.CurrentJobHandler;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.GroundlinkServiceAction;
import com.taltevio.groundlink.service.GroundlinkServiceOutput;
import com.taltevio.groundlink.service.Keys;
import com.taltevio.groundlink.utils.ChargeComparator;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.Receipt;
import com.taltevio.groundlinktest.data.models.Ride;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

import java.util.ArrayList;
import java.util.Collections;

public class MyRideActivity extends MainActivity {

    /**
     * Full job data for the ride: either the service's current job or a store loaded by getJob. It
     * stays null until one of those has run.
     */
    private Job job;

    private TextView date;
    private TextView to;
    private TextView from;
    private TextView total;
    private TextView time;
    /**
     * Summary passed in the intent under "ride"; its id is the job id used for every lookup and
     * cancel request made here.
     */
    private Ride ride;
    private Button cancelRide;
    private TextView bodyTitle;
    private TableLayout tableBody;
    private TextView bodyFooter;
    private LayoutInflater inflater;
    /**
     * True until the first negative charge is drawn, so only one blank separator row goes in front
     * of the credits; showReceipt(Receipt) resets it before each rebuild.
     */
    private boolean firstNegative = true;
    /**
     * Shared by the job load and the cancel request; onPause and rideCanceled close it if it is
     * still showing.
     */
    private ProgressDialog progressDialog;
    private String receiptEmailTitle;
    private String receiptEmailBody;
    private TextView confirmationNumber;
    LinearLayout buttonsLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ride);
        getUIElements();
        // The extras must hold a "ride" entry, otherwise getExtras() or the cast fails;
        // getUIElements has to run before fillHeaderRibbon because that method writes into the
        // views it looks up.
        ride = (Ride) getIntent().getExtras().get("ride");

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.screen_layout);
        layout.setBackgroundDrawable(Utils.generateTiled(this));
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.my_rides);

        fillHeaderRibbon();
    }
    
    /**
     * Runs once the service binder is usable, since every branch here reads serviceBinder.
     */
    @Override
    protected void onServiceConnected() {
        Job currentJob = serviceBinder.getJob();
        // For the current job the service already holds the Job, so the receipt is drawn at once
        // without a network load.
        if (!isCurrentJob(ride.getId())) {
            getJob();
        } else {
            job = currentJob;
            showReceipt();
        }
        // Asks the service for a fresh status update; the JOB_UPDATED broadcast that follows
        // reaches onReceive and can change the cancel button again.
        GroundlinkService.action(this, GroundlinkServiceAction.SEND_UPDATE);
        // While the job is still loading this decides by the ride's pending flag; getJob's
        // afterLoad calls it again once the job arrives.
        setupCancelRideButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Stops an unfinished job load and closes its spinner so neither carries on past the visible
     * screen.
     */
    @Override
    protected void onPause() {
        if (job != null) {
            job.cancelLoad();
        }
        if( (progressDialog != null) && progressDialog.isShowing() ) {
            progressDialog.cancel();
        }
        super.onPause();
    }

    /**
     * Returns false when the service holds no job, so any ride is then treated as not current.
     */
    private boolean isCurrentJob(int jobId) {
        Job currentJob = serviceBinder.getJob();
        if (currentJob != null && jobId == currentJob.getId())
            return true;
        else
            return false;
    }
    
    /**
     * Acts only on JOB_UPDATED broadcasts; the text code they carry is a job or driver status and
     * is handled differently for the service's current job than for any other job.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        Loggy.data("MyRideActivity.onReceive");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey(Keys.ACTION_KEY)) {
                    int action = extras.getInt(Keys.ACTION_KEY);
                    switch (action) {
                        case GroundlinkServiceOutput.JOB_UPDATED:
                            Loggy.data("MyRideActivity.JOB_UPDATED");
                            int jobId = extras.getInt(Keys.JOB_ID_KEY);
                            int textCode = extras.getInt(Keys.TEXT_CODE_KEY);
                            String message = extras.getString(Keys.MESSAGE_KEY);
                            Loggy.data("jobId: " + jobId);
                            Loggy.data("textCode: " + textCode);
                            Loggy.data("message: " + message);
                            // Compares the broadcast's job with the service's current job, not
                            // with this screen's ride. For the current job, CANCELED closes the
                            // screen and DRIVER_DRIVING_PASSENGER re-evaluates the cancel button,
                            // which hides it; other codes are ignored.
                            if (isCurrentJob(jobId)) {
                                switch (textCode) {
                                    case JobStatus.CANCELED:
                                        rideCanceled(jobId, message);
                                        break;
                                    case DriverStatus.DRIVER_DRIVING_PASSENGER:
                                        Loggy.data("MyRideActivity.DRIVER_DRIVING_PASSENGER");
                                        setupCancelRideButton();
                                        break;
                                }
                            } else {
                                switch (textCode) {
                                    case CurrentJobHandler.NO_PUSH_RECEIVED:
                                        break;
                                    case JobStatus.CANCELED:
                                        rideCanceled(jobId, message);
                                        break;
                                    default:
                                        // Any other status for a different job closes this screen
                                        // with result 14, unless the service reports that it is on
                                        // the ride screen.
                                        if (serviceBinder != null && !serviceBinder.isOnRideScreen()) {
                                            setResult(14);
                                            finish();
                                        }
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Closes the spinner left by cancelRide or getJob and cancels every pending request on the
     * shared REST queue before showing the message.
     */
    public void rideCanceled(int jobId, String message) {
        if ((progressDialog != null) && progressDialog.isShowing() ) {
            progressDialog.cancel();
        }
        RestClient.getRequestQueue(this).cancelPendingRequests();
        
        CustomDialog dialog = new CustomDialog(MyRideActivity.this, "GroundLink", message, false);
        dialog.show();
        // Closing the message in any way finishes the screen with result 21, which
        // MyRidesHistoryActivity treats as a reason to stay on its list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                MyRideActivity.this.setResult(21);
                MyRideActivity.this.finish();
            }
        });
    }

    /**
     * The current job is cancelled through the service's own action, which takes no id; any other
     * job is sent with its id in the bundle.
     */
    private void cancelRide(int jobId) {
        
        if (isCurrentJob(jobId)) {
            GroundlinkService.action(this, GroundlinkServiceAction.CANCEL_CURRENT_JOB);
        } else {
            Bundle data = new Bundle();
            data.putInt(Keys.JOB_ID_KEY, jobId);
            GroundlinkService.action(this, GroundlinkServiceAction.CANCEL_JOB, data);
        }
        // The spinner stays up until a CANCELED update reaches rideCanceled or onPause closes it.
        progressDialog = ProgressDialog.show(MyRideActivity.this, null, getString(R.string.progress_loading));
    }

    /**
     * Shows the button row and binds the cancel button to a Yes/No confirmation; calling it again
     * replaces the earlier listener.
     */
    private void enableCancel(final String message) {
        buttonsLayout.setVisibility(View.VISIBLE);
        cancelRide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                localyticsSession.tagEvent("cancel ride");
                final CustomDialog myDialog = new CustomDialog(MyRideActivity.this, "GroundLink", message, true);
                myDialog.setOkButtonMessage("Yes");
                myDialog.setCancelButtonMessage("No");
                myDialog.show();
                myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        // The dismiss listener fires for both answers, so isCanceled tells "No"
                        // apart from "Yes"; only "Yes" sends the cancel request for this ride.
                        if(myDialog.isCanceled()) {
                            myDialog.dismiss();
                        }
                        else {
                            cancelRide(ride.getId());
                        }
                    }
                });
            }
        });
    }

    /**
     * Status codes not listed in the switch leave the button row unchanged, so its visibility then
     * comes from the layout or from an earlier call.
     */
    private void setupCancelRideButton() {
        if (isCurrentJob(ride.getId())) {
            // show or hide the cancel button depending on the last status code of the current job
            switch (serviceBinder.getLastCode()) {
                case JobStatus.CANCELED:
                case DriverStatus.DRIVER_DRIVING_PASSENGER:
                case DriverStatus.DRIVER_CLOSING_JOB:
                case JobStatus.CLOSED:
                case DriverStatus.DRIVER_WAITING_FOR_PASSENGER:
                case DriverStatus.DRIVER_WAITING_FOR_PASSENGER_FINISHED:
                    buttonsLayout.setVisibility(View.GONE);
                    break;
                case DriverStatus.DRIVER_ON_LOCATION:
                case DriverStatus.DRIVER_CIRCLING:
                case DriverStatus.DRIVER_GOING_TO_PICKUP_LOCATION:
                    enableCancel(getString(R.string.dialog_cancel_message));
                    break;
            }
        } else {
            // Rides the service is not tracking can be cancelled only while marked pending, a flag
            // the history screen sets on upcoming rides.
            if (ride.isPending()) {
                enableCancel(getString(R.string.dialog_cancel_message));
            } else {
                buttonsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the header from the ride summary so something is shown before the job is available;
     * the confirmation number is set only here.
     */
    private void fillHeaderRibbon() {
        date.setText(Utils.formatDate(ride.getRequestedTime()));
        time.setText(Utils.toAmPm(ride.getRequestedTime().getHours(), ride.getRequestedTime().getMinutes()));
        from.setText(Utils.formatAddress(ride.getPickupAddress()));
        to.setText(Utils.formatAddress(ride.getDropoffAddress()));
        total.setText(Utils.printAmountFormatted(ride.getTotalPrice()));
        confirmationNumber.setText("#" + ride.getId());
    }

    /**
     * Redraws the header from the loaded job, then fills in either the receipt table or an empty
     * footer, and prepares the e-mail title and body for this job.
     */
    private void showReceipt() {
        date.setText(Utils.formatDate(job.getRequestedTime()));
        time.setText(Utils.toAmPm(job.getRequestedTime().getHours(), job.getRequestedTime().getMinutes()));
        from.setText(Utils.formatAddress(job.pickup_address));
        to.setText(Utils.formatAddress(job.dropoff_address));
        // The total still comes from the ride summary; when a receipt exists, setTotal overwrites
        // it with the receipt total and a dollar sign.
        total.setText(Utils.printAmountFormatted(ride.getTotalPrice()));
        if (job.receipt != null) {
            showReceipt(job.receipt);
            receiptEmailTitle = Utils.createReceiptEmailTitle(job.getId());
            receiptEmailBody = Utils.createReceiptEmailBody(job.receipt);
        } else {
            bodyFooter.setText("");
            receiptEmailTitle = Utils.createReceiptEmailTitle(job.getId());
            receiptEmailBody = "There is no receipt for this job";
        }
    }

    /**
     * Builds a fresh job store and loads it by the ride's id; the field is assigned before the
     * load starts so onPause can cancel it.
     */
    private void getJob() {
        job = Data.getJob(this);
        job.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
        Params params = new Params();
        params.set("job_id", "" + ride.getId());
        job.loadAsync(this, params, new LoadListener() {

            @Override
            public void beforeLoad(DataContainer dataContainer) {
                progressDialog = ProgressDialog.show(MyRideActivity.this, null, "Loading...");
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                Loggy.data("MyRideActivity.getJob.afterLoad()");
                progressDialog.cancel();
                // Showing the receipt needs the loaded fields, and the cancel button is
                // re-evaluated now that the job's status is known.
                showReceipt();
                setupCancelRideButton();
            }

            @Override
            public void onError(ValidationErrorObject validationErrorObject, int httpStatusCode) {
                Loggy.data("MyRideActivity.getJob.onError()");
                progressDialog.cancel();
                // On failure the header keeps the ride summary and the receipt area is left
                // without a total.
                bodyFooter.setText("");
            }
        });

    }

    /**
     * Adds one charge line to the receipt table, with credits drawn in blue below a single
     * separator row.
     */
    public void addRow(String type, float price) {
        inflater = (LayoutInflater) MyRideActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableRow row = (TableRow) inflater.inflate(R.layout.table_row, null);
        TextView left = (TextView) row.findViewById(R.id.left);
        TextView right = (TextView) row.findViewById(R.id.right);
        left.setText(Utils.getReceiptFieldName(type));
        right.setText(Utils.printAmountFormatted(price));
        // Example: charges 40 then -5 give the rows 40, blank separator, -5; a later -2 adds no
        // second separator because firstNegative is already false.
        if (price < 0) {
            if (firstNegative) {
                firstNegative = false;
                addRow();
            }
            right.setTextColor(getResources().getColor(R.color.text_color_blue));
        }
        // Zero amounts get no row, except for the total line; a 0.00 charge with any other name is
        // inflated but not added.
        if (Float.compare(price, 0f) != 0 || type.equalsIgnoreCase(ChargeComparator.TOTAL)) {
            tableBody.addView(row);
        }
    }

    /**
     * Inflates an empty row and appends it as a visual separator.
     */
    public void addRow() {
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TableRow row = (TableRow) inflater.inflate(R.layout.table_row, null);
        tableBody.addView(row);
    }

    /**
     * Rebuilds the receipt table from scratch. The charges are sorted by ChargeComparator, and
     * each non-total charge becomes a row and is added to a running sum. The total shown is the
     * receipt's own total charge when it has one, otherwise that sum.
     */
    private void showReceipt(Receipt receipt) {
        tableBody.removeAllViews();
        firstNegative = true;
        Charge total = null;
        float totalCost = 0;
        ArrayList<Charge> charges = ChargeComparator.toChargesArray(receipt);
        Collections.sort(charges, new ChargeComparator());
        int nCharges = charges.size();
        for (int i = 0; i < nCharges; i++) {
            Charge charge = charges.get(i);
            // Exact, case-sensitive match; the total charge gets no row of its own and is not
            // added to the sum.
            if (charge.getName().equals(ChargeComparator.TOTAL)) {
                total = charge;
            } else {
                totalCost += charge.getValue();
                addRow(charge.getName(), charge.getValue());
            }
        }
        // Example: charges 40, 5 and -10 with no total charge give totalCost 35, which becomes the
        // shown total.
        if (total == null) {
            total = new Charge();
            total.setName(ChargeComparator.TOTAL);
            total.setValue(totalCost);
        }
        setTotal(total.getValue());
    }

    /**
     * Writes the amount into the header with a dollar sign and into the footer after the localized
     * total label.
     */
    public void setTotal(final float price) {
        total.setText("$" + Utils.printAmountFormatted(price));
        bodyFooter.setText(Utils.getReceiptFieldName(ChargeComparator.TOTAL) +
                ": " + Utils.printAmountFormatted(price));
    }

    /**
     * Must run after setContentView, since every lookup needs the inflated layout.
     */
    private void getUIElements() {
        date = (TextView) findViewById(R.id.date);
        time = (TextView) findViewById(R.id.time);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        total = (TextView) findViewById(R.id.total);
        cancelRide = (Button) findViewById(R.id.cancel_ride);
        bodyTitle = (TextView) findViewById(R.id.body_title);
        tableBody = (TableLayout) findViewById(R.id.body_table);
        bodyFooter = (TextView) findViewById(R.id.body_footer);
        buttonsLayout = (LinearLayout) findViewById(R.id.buttons_layout);
        confirmationNumber = (TextView) findViewById(R.id.confirmation_number);
    }

	/**
	 * Any result other than a cancel from a screen started here is passed on to this screen's
	 * caller, and this screen closes as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i("Current job", "MyRide.onActivityResult(" + requestCode + "," + resultCode + ");");
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
}
