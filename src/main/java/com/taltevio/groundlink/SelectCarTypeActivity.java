/*
 * Car type selection screen. On each resume it takes the reservation's search results and assigns
 * each one a thumbnail from its image file name. It then copies the results into a display list,
 * adds header entries and sorts that list with CarTypeComparator for CarListAdapter to show.
 * Tapping a car (not a header) sets the reservation's vehicle type, then either opens order
 * confirmation or returns result 16 to the confirmation screen. The display list is emptied on
 * pause and rebuilt on the next resume.
 */
package com.taltevio.groundlink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taltevio.groundlink.adapters.CarListAdapter;
import com.taltevio.groundlink.utils.CarTypeComparator;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.LimoResult;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Collections;

public class SelectCarTypeActivity extends MainActivity {
	private RideReservation currentReservation;
	private boolean running;
	private ArrayList<LimoResult> resultsDisplay;
	private CarListAdapter adapter;
	private ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_select_car_type);
	    ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	    actionBar.setTitle("Select Car Type");


	    RelativeLayout layout = (RelativeLayout) findViewById(R.id.screen_layout);
	    layout.setBackgroundDrawable(Utils.generateTiled(this));
	}
	
	/**
	 * Returns the last path segment up to its first dot, e.g. "img/cars/sedan.large.png" gives
	 * "sedan".
	 */
	public static String getImageNameFromUrl(String url) {
		String[] urlSplit = url.split("/");
		int splitLen = urlSplit.length;
		String[] imageSplitName = urlSplit[splitLen - 1].split("\\.");
		return imageSplitName[0];
	}
	
	@Override
	protected void onResume() {
		currentReservation = GroundlinkApplication.getCurrentReservation();
		// A new display list is created on every resume, because onPause clears it and sets it to
		// null.
		resultsDisplay = new ArrayList<LimoResult>();
		
		ArrayList<LimoResult> results = currentReservation.getResults();
		
		list = (ListView) findViewById(R.id.list_car_types);
		adapter = new CarListAdapter(this, resultsDisplay);
		list.setAdapter(adapter);
		
		setupListOnClick();
	
		for(int i = 0; i < results.size(); i++) {
			LimoResult result = results.get(i);
			result.receipt.charges.setKlass(Charge.class);
			// The thumbnail is chosen from the lowercased image file name, e.g. an image URL
			// ending in "Sedan.png" passes "sedan".
			result.setThumbnailId(Utils.carClassToThumbnail(getImageNameFromUrl(result.getImageUrl()).toLowerCase()));
		}
		
		
		addCarsAndHeaders(results);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		resultsDisplay.clear();
		resultsDisplay = null;
		adapter.clear();
		
		super.onPause();
	}
	
	public void addCarsAndHeaders(ArrayList<LimoResult> results) {
		// Headers are inserted before sorting, so the comparator orders them along with the cars.
		resultsDisplay.addAll(results);
		CarTypeComparator.addHeadersToCarList(resultsDisplay);
        Collections.sort(resultsDisplay, new CarTypeComparator());
	}
	
	private void goToNext(){
		
		// Only the BEFORE_ORDER_CONFIRMED state acts; in any other state a tap leaves the screen
		// as it is.
		switch (currentReservation.getState()) {
			case RideReservationState.BEFORE_ORDER_CONFIRMED: // showing car types
				if(!currentReservation.fromConfirmationScreen()){
					Intent i = new Intent(this, ConfirmOrderActivity.class);
					startActivityForResult(i, 200);
				}
				else
				{
					// result code reported back to the confirmation screen
					setResult(16);
					
					finish();
				}
				break;
			
		}
		
	}
	
	public void setupListOnClick() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// The position indexes resultsDisplay, the list given to the adapter, so header
				// rows are found here and ignored.
				LimoResult result = resultsDisplay.get(position);
				if(!result.isHeader()) {
					currentReservation.setVehicleType(result);
					goToNext();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Current job", "SelectCarType.onActivityResult(" + requestCode + "," + resultCode + ");");

		// A non-cancelled result from order confirmation is passed up to this screen's caller, and
		// this screen closes.
		if (resultCode != Activity.RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Moves the reservation state back one step before closing, matching the screen the user
		// returns to.
		currentReservation.stepBack();
		finish();
	}

	
}
