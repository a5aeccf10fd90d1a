/*
 * Screen where the user enters flight details for an airport ride: airline, flight number and
 * meeting location. Each value is shown in a text view and also written into the application-wide
 * current reservation, which is re-read on every resume so changes made on the airline lookup
 * screen appear on return. Confirm checks that the airline and flight number labels are non-empty,
 * then calls selectAirline and goToNext. Skip asks for confirmation and calls skipAirline; when
 * the reservation came from the confirmation screen, it first refreshes the search through
 * updateSearch. goToNext then either closes this screen with result 16 or opens destination
 * selection, depending on the reservation state.
 */
package com.taltevio.groundlink;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevio.groundlink.activities.SelectLocationActivity;
import com.taltevio.groundlink.custom.dialogs.CustomDialog;
import com.taltevio.groundlink.custom.dialogs.SimpleDialog;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.RideReservationState;
import com.taltevio.groundlink.utils.Utils;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.RestClient;

public class SelectAirportInfoActivity extends MainActivity {
	/**
	 * Labels shown in the meeting location chooser and stored in the reservation as they are;
	 * index 1 is the default used when the flight has no meeting area yet.
	 */
	private static final String[] meetingLocationKeys = {"Inside", "Outside"};
	/**
	 * Parallel to meetingLocationKeys by index, so "Inside" pairs with "In" and "Outside" with
	 * "Out".
	 */
	private static final String[] meetingLocationValues = {"In", "Out"};
	
	private Button skipButton, confirmAndContinueButton;
	private RelativeLayout airlineLookupRelativeLayout, flightNumberRelativeLayout, meetingLocationRelativeLayout;
	private TextView airlineLookupTextView, flightNumberTextView, meetingLocationTextView;
	/**
	 * Fetched again in each onResume rather than kept from onCreate, so it always reflects edits
	 * made by other screens.
	 */
	private RideReservation currentReservation;
	
	/**
	 * Created in the update-search listener's beforeLoad and cancelled in its onError or
	 * afterLoad.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Runs on every resume, so the action count check keeps the call action from being added again
	 * each time the screen returns.
	 */
	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	    actionBar.setTitle(R.string.flight_info);
	    if (actionBar.getActionCount() == 0) {
	    	actionBar.addAction(new ActionBar.Action() {
	            @Override
	            public int getDrawable() {
	                return R.drawable.icon_call;
	            }
	            @Override
	            public void performAction(View view) {
	                // The call action only shows a toast; no call is placed.
	                Toast.makeText(SelectAirportInfoActivity.this, "Call" , Toast.LENGTH_LONG).show();
	            }
				@Override
				public CharSequence getText() {
					return "";
				}

	        });
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	    setContentView(R.layout.activity_airport_info);
	    
	    // Must run before onResume, because the setup methods there attach listeners to these
	    // fields.
	    getUIElements();
	  
	    LinearLayout layout = (LinearLayout) findViewById(R.id.screen_layout);
	    layout.setBackgroundDrawable(Utils.generateTiled(this));
	    
	    
	}
	
	@Override
	protected void onResume() {
		currentReservation = GroundlinkApplication.getCurrentReservation();
		
		setupActionBar();
		setupAirlineLookupLayout();
		setupConfirmAndContinueButton();
		setupFlightNumberLayout();
		setupSkipButton();
		setupMeetingLocation();
		
		// The labels are refilled from the reservation, not kept from the previous view state.
		setFlightNumber(currentReservation.getFlight().getFlightNumber());
		
		// With no meeting area yet, "Outside" is written to both the label and the reservation so
		// the two agree before the user touches the chooser.
		if(currentReservation.getFlight().getMeetingArea() == null) {
			setMeetingLocation(meetingLocationKeys[1]);
			currentReservation.airlineSetAirlineMeetingLocation(meetingLocationKeys[1]);
		}
		else
			setMeetingLocation(currentReservation.getFlight().getMeetingArea());
		
		setAirline(currentReservation.getFlight().getAirlineName());
		
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		
	    // Called on every pause, paired with the updateSearch call that the skip path can start
	    // against the same shared reservation.
	    currentReservation.clearSearchListener();
	    
		super.onPause();
	}
	
	private void setupMeetingLocation() {
		meetingLocationRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keys array serves directly as the dialog items, so the clicked index maps
				// back into the same array.
				final CharSequence[] items = meetingLocationKeys;

				AlertDialog.Builder builder = new AlertDialog.Builder(SelectAirportInfoActivity.this);
				builder.setTitle("Meeting Location");
				builder.setItems(items, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				        Log.d("MeetingLocation", "item: " + item);
				    	setMeetingLocation(meetingLocationKeys[item]);
				    	Log.d("MeetingLocatin", "area: " + meetingLocationKeys[item]);
				    	currentReservation.airlineSetAirlineMeetingLocation(meetingLocationKeys[item]);
				    }
				});
				AlertDialog alert = builder.create();
				alert.show();
				
			}
			
		});
	}

	/**
	 * Reached after confirm or skip. A reservation opened from the confirmation screen always
	 * returns there with result 16; otherwise the current state picks the next step.
	 */
	private void goToNext(){
		
		if(currentReservation.fromConfirmationScreen()) {
			Loggy.data("SelectAirportInfoAct finish()");
			
			// result code reported back to the confirmation screen
			setResult(16);
			
			finish();
		}
		else {
			// States other than the two handled here do nothing, and the screen stays open.
			switch (currentReservation.getState()) {
				case RideReservationState.SELECT_DESTINATION: // selecting the destination
					Intent i = new Intent(this, SelectLocationActivity.class);
					i.putExtra(SelectLocationActivity.TITLE, getString(R.string.activity_select_destination_title));
					i.putExtra(SelectLocationActivity.CURRENT_LOCATION, currentReservation.getMyLocation());
					// Whatever non-cancelled result the destination screen returns is passed up by
					// onActivityResult, which then closes this screen.
					startActivityForResult(i, 200);
					Loggy.data("SelectAirportInfoAct . SELECT_DESTINATON");
				
					break;
				case RideReservationState.BEFORE_ORDER_CONFIRMED: // showing car types
					setResult(16);
					finish();
					break;
			}
			
		}
		
	}
	
	private void setupConfirmAndContinueButton() {
		confirmAndContinueButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!isError()) {
					currentReservation.selectAirline();
					goToNext();
				}
			}
		});
	}
	
	/**
	 * Returns true and shows one toast for the first missing field, checking the airline before
	 * the flight number. For example, with both empty, only the airport message appears.
	 */
	private boolean isError() {
		boolean error = true;
		if(getAirline().equals("")) {
			showToast("Please select an airport");
		}
		else if(getFlightNumber().equals("")) {
			showToast("Please type in your flight number");
		}
		else
			error = false;
		
		return error;
	}
	
	private void setupSkipButton() {
		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final CustomDialog myDialog = new CustomDialog(SelectAirportInfoActivity.this, getString(R.string.warning), getString(R.string.airport_skip_info), true);
				myDialog.setOkButtonMessage("Continue");
				myDialog.setCancelButtonMessage("Back");
				myDialog.show();
				
				// The dismiss listener runs on any close of the dialog; only a close that isn't
				// cancelled goes on to skip the airline.
				myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!myDialog.isCanceled()) {
							currentReservation.skipAirline();
							
							if(currentReservation.fromConfirmationScreen()){
								// When coming from the confirmation screen, the search must be
								// refreshed before leaving; the progress dialog covers the load,
								// and goToNext runs only after a successful afterLoad.
								currentReservation.updateSearch(SelectAirportInfoActivity.this, new LoadListener() {
									
									@Override
									public void onError(ValidationErrorObject error,
											int statusCode) {	
										progressDialog.cancel();
										
										// A socket exception status means the server could not be
										// reached; any other error status is reported as the
										// location not being bookable, and the user stays on this
										// screen.
										if(statusCode != RestClient.SC_SOCKET_EXCEPTION)
											showToast("It is not possible to book a ride from that location.");
										else {
											showToast("An error occured in connection to the server. Please check your connectivity.");
											
										}
										
									}
									
									@Override
									public void beforeLoad(DataContainer container) {	
										progressDialog = ProgressDialog.show(SelectAirportInfoActivity.this, null, "Loading...");
									}
									
									@Override
									public void afterLoad(DataContainer container) {
										progressDialog.cancel();
										
										goToNext();
									}
								});
							}
							else
								goToNext();
							
							
						}
					}
				});
				
				
			}
		});
	}
	
	private void setupAirlineLookupLayout() {
		airlineLookupRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(SelectAirportInfoActivity.this, SelectAirportLookupActivity.class);
				// The lookup screen closes without setting a result, so onActivityResult sees
				// RESULT_CANCELED and this screen stays; onResume then shows the airline the
				// lookup stored.
				startActivityForResult(i, 200);
			}
		});
	}
	
	private void setupFlightNumberLayout() {
		flightNumberRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final SimpleDialog myDialog = new SimpleDialog(SelectAirportInfoActivity.this, getFlightNumber(), 8);
				myDialog.show();
				// The entered value is taken in the cancel callback and written to both the label
				// and the reservation.
				myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						setFlightNumber(myDialog.getValue());
						currentReservation.airlineSetAirlineFlightNumber(myDialog.getValue());
					}
				});
			}
		});
	}
	
	
	
	private void getUIElements() {
		skipButton = (Button) findViewById(R.id.skip);
		confirmAndContinueButton = (Button) findViewById(R.id.confirm_and_continue);
		airlineLookupRelativeLayout = (RelativeLayout) findViewById(R.id.airline_layout);
		flightNumberRelativeLayout = (RelativeLayout) findViewById(R.id.flight_number_layout);
		meetingLocationRelativeLayout = (RelativeLayout) findViewById(R.id.meeting_location_layout);
		airlineLookupTextView = (TextView) findViewById(R.id.airline_body);
		flightNumberTextView = (TextView) findViewById(R.id.flight_number_body);
		meetingLocationTextView = (TextView) findViewById(R.id.meeting_location_body);
	}
	
	private void setFlightNumber(String flightNumberText) {
		flightNumberTextView.setText(flightNumberText);
	}
	
	private void setAirline(String airline) {
		airlineLookupTextView.setText(airline);
	}
	
	private String getFlightNumber() {
		return flightNumberTextView.getText().toString();
	}
	
	private String getAirline() {
		return airlineLookupTextView.getText().toString();
	}
	
	private String getMeetingLocation() {
		return meetingLocationTextView.getText().toString();
	}
	
	/**
	 * Linear search from the shown label to its paired value, e.g. "Inside" gives "In"; a label
	 * that matches no key returns null.
	 */
	private String getMeetingLocationValue() {
		for(int i = 0; i < SelectAirportInfoActivity.meetingLocationKeys.length; i++) {
			if(SelectAirportInfoActivity.meetingLocationKeys[i].equals(getMeetingLocation())) {
				return meetingLocationValues[i];
			}
		}
		return null;
	}
	
	private void setMeetingLocation(String value) {
		meetingLocationTextView.setText(value);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Current job", "SelectAirportInfo.onActivityResult(" + requestCode + "," + resultCode + ");");

		// A non-cancelled result from a child screen is passed straight to this screen's caller,
		// and this screen closes, unwinding the chain of screens back to the caller.
		if (resultCode != Activity.RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Moves the reservation state back one step before closing, so the state matches the
		// screen the user returns to.
		currentReservation.stepBack();
		finish();
	}
	
}
