/*
 * Lists the passenger's rides in sections: the service's current ride first, then upcoming, past
 * and canceled rides loaded from the server one after another. Each load's success or error
 * callback adds its section header and any rides, then starts the next load. This keeps the
 * sections in a fixed order and lets the last step close the loading spinner opened at the start.
 * Tapping a ride opens MyRideActivity, whose result decides whether this list closes too.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltevio.groundlink.adapters.MyRidesAdapter;
import com.taltevio.groundlink.utils.DataUtils;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Address;
import com.taltevio.groundlinktest.data.models.Job;
import com.taltevio.groundlinktest.data.models.Ride;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

import java.util.ArrayList;

public class MyRidesHistoryActivity extends MainActivity {

    /**
     * Backing list given to the adapter; the click handler reads rows from it by position, so
     * headers and rides share one index space.
     */
    private ArrayList<Ride> ridesList = new ArrayList<Ride>();
    private MyRidesAdapter adapter;
    private ListView list;
    private Store<Ride> pastRides;
    private Store<Ride> pendingRides;
    private Store<Ride> canceledRides;
    /**
     * Opened in getCurrentRides and closed by either of getCanceledRides' callbacks or by onStop.
     */
    private ProgressDialog progressDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rides_history);

        LinearLayout layout = (LinearLayout) findViewById(R.id.screen_layout);
        layout.setBackgroundDrawable(Utils.generateTiled(this));
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.my_rides);
    }

    /**
     * The adapter must already exist here, since getCurrentRides clears it first; setupListView
     * creates it in onResume.
     */
    @Override
    protected void onServiceConnected() {
        getCurrentRides();
    }

    /**
     * The list and a new adapter over ridesList are set up again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUIElements();
        setupListView();
    }

    /**
     * Stops any store load still running and closes the spinner when the screen is hidden.
     */
    @Override
    protected void onStop() {
        if (pastRides != null) {
            pastRides.cancelLoad();
        }
        if (pendingRides != null) {
            pendingRides.cancelLoad();
        }
        if (canceledRides != null) {
            canceledRides.cancelLoad();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onStop();
    }

    private void setupListView() {
        list = (ListView) findViewById(R.id.list);
        list.setBackgroundDrawable(Utils.generateTiled(this));
        adapter = new MyRidesAdapter(this, ridesList);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows are not selectable; tapping one does nothing.
                if (!ridesList.get(position).isHeader()) {
                    Intent i = new Intent(MyRidesHistoryActivity.this, MyRideActivity.class);
                    i.putExtra("ride", ridesList.get(position));
                    Job currentJob = serviceBinder.getJob();
                    // Flags the ride as current only when the service presents its current job in
                    // this list and the ids match.
                    if(serviceBinder.currentJobPresentToMyRides() && (currentJob.getId() == ridesList.get(position).getId())) {
                        i.putExtra("currentRide", true);
                    }
                    // Request code 200; the outcome is handled in onActivityResult.
                    startActivityForResult(i, 200);
                }
            }
        });
    }

    /**
     * Turns the service's current job into a list row; the ride gets new Address objects, filled
     * by copyTo from the job's addresses.
     */
    private Ride jobToRide(Job job) {
        Ride result = new Ride();
        result.setRequestedTime(job.getRequestedTime());
        result.setId(job.getId());
        result.setJobDispatchStatus(job.getJobStatus());
        result.pickupAddress = new Address();
        result.dropoffAddress = new Address();
        job.pickup_address.copyTo(result.pickupAddress);
        job.dropoff_address.copyTo(result.dropoffAddress);
        result.setTotalPrice(job.getTotalPrice());
        return result;
    }

    /**
     * Clearing first makes a reload start from an empty list; the current ride, if any, goes under
     * its own header before the server loads begin.
     */
    private void getCurrentRides() {
        adapter.clear();
        progressDialog = ProgressDialog.show(MyRidesHistoryActivity.this, null, "Loading...");

        Job currentJob = serviceBinder.getJob();
        if (currentJob != null && serviceBinder.currentJobPresentToMyRides()) {
            adapter.add(new Ride("MY CURRENT RIDE", Ride.ORANGE_HEADER));
            Ride currentRide = jobToRide(currentJob);
            adapter.add(currentRide);
        }
        // Starts the chain: pending, then past, then canceled.
        getPendingRides();
    }

    private void getPastRides() {
        pastRides = Data.getPastRides(this);
        pastRides.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
        Params params = new Params();
        params.set("id", DataUtils.getCustomerId(this));
        pastRides.loadAsync(this, params, new LoadListener() {

            @Override
            public void beforeLoad(DataContainer dataContainer) {
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                Store<Ride> rides = (Store<Ride>) dataContainer;
                adapter.add(new Ride("PAST RIDES", Ride.HEADER));
                for (Ride ride : rides.getItems()) {
                    adapter.add(ride);
                }
                getCanceledRides(); 
            }

            @Override
            public void onError(ValidationErrorObject validationErrorObject, int httpStatusCode) {
                adapter.add(new Ride("PAST RIDES", Ride.HEADER));
                getCanceledRides();
            }
        });
    }

    private void getPendingRides() {
        pendingRides = Data.getPendingRides(this);
        pendingRides.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
        Params params = new Params();
        params.set("id", DataUtils.getCustomerId(this));
        pendingRides.loadAsync(this, params, new LoadListener() {

            @Override
            public void beforeLoad(DataContainer dataContainer) {
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                Store<Ride> rides = (Store<Ride>) dataContainer;
                adapter.add(new Ride("UPCOMING RIDES", Ride.HEADER));
                for (Ride ride : rides.getItems()) {
                    // The pending flag lets MyRideActivity offer cancelling for rides the service
                    // is not tracking.
                    ride.setPending(true);
                    adapter.add(ride);
                }
                // Past rides load only after upcoming ones are in, which keeps the sections in
                // order.
                getPastRides();
            }

            @Override
            public void onError(ValidationErrorObject validationErrorObject, int httpStatusCode) {
                // On error the section header is still added and the chain goes on, so the spinner
                // is still closed at the end.
                adapter.add(new Ride("UPCOMING RIDES", Ride.HEADER));
                getPastRides();
            }
        });
    }

    private void getCanceledRides() {
        canceledRides = Data.getCanceledRides(this);
        canceledRides.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
        Params params = new Params();
        params.set("id", DataUtils.getCustomerId(this));
        canceledRides.loadAsync(this, params, new LoadListener() {

            @Override
            public void beforeLoad(DataContainer dataContainer) {
            }

            @Override
            public void afterLoad(DataContainer dataContainer) {
                Store<Ride> rides = (Store<Ride>) dataContainer;
                adapter.add(new Ride("CANCELED RIDES", Ride.HEADER));
                for (Ride ride : rides.getItems()) {
                    adapter.add(ride);
                }
                // Last step of the chain, so the spinner is closed here on success and in onError
                // below.
                progressDialog.cancel();
            }

            @Override
            public void onError(ValidationErrorObject validationErrorObject, int httpStatusCode) {
                adapter.add(new Ride("CANCELED RIDES", Ride.HEADER));
                progressDialog.cancel();
            }
        });
    }

    private void getUIElements() {
        list = (ListView) findViewById(R.id.list);
    }

	/**
	 * Result 21 comes from MyRideActivity after a ride was cancelled; together with
	 * RESULT_CANCELED it keeps this list open, while any other code is passed to this screen's
	 * caller.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i("Current job", "MyRidesHistory.onActivityResult(" + requestCode + "," + resultCode + ");");
		
		// Stay on this screen if the ride was canceled or there is no result
		if( ( resultCode != 21 ) && ( resultCode != RESULT_CANCELED ) ) {
			setResult(resultCode);
			finish();
		}
	}
}
