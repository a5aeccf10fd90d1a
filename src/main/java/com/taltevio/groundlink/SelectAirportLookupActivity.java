/*
 * Airline lookup screen. On each resume it loads the airline store asynchronously and fills a
 * fresh list adapter, then filters that list as the user types, matching the text against airline
 * code or name while ignoring case. A full copy of the loaded airlines is kept as the filter
 * source, so each keystroke rebuilds the visible list from the complete set. Tapping an airline
 * stores its code in the shared reservation as the airline name and closes; the calling screen
 * reads that value when it resumes.
 */
package com.taltevio.groundlink;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.taltevio.groundlink.adapters.AirlinesAdapter;
import com.taltevio.groundlink.utils.RideReservation;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.Data;
import com.taltevio.groundlinktest.data.models.Airline;
import com.markupartist.android.widget.ActionBar;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;

import java.util.ArrayList;

public class SelectAirportLookupActivity extends MainActivity {

	private RideReservation currentReservation;

	private Store<Airline> airlines;
	private ProgressDialog progressDialog;
	
	private AirlinesAdapter adapter;
	
	private ListView list;
	private EditText searchInput;
	/**
	 * Holds the items from the last completed load; nothing is shown until afterLoad has run.
	 */
	private ArrayList<Airline> airlineList = new ArrayList<Airline>();
	/**
	 * Unfiltered copy that filterList always rebuilds from; it stays empty until a load completes.
	 */
	private ArrayList<Airline> airlinesListBackup = new ArrayList<Airline>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_airport_lookup);
		
		// Called only from onCreate, so the call action is added once without a count check.
		setupActionBar();
		
	}
	
	@Override
	protected void onResume() {
		
		currentReservation = GroundlinkApplication.getCurrentReservation();

		// The views, the adapter and the load are all set up again on every resume, so the list is
		// always refetched when the screen returns.
		getUIElements();
		getAirlineList();
		setupListView();
		setupSearchEditText();
		
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		// The dialog is null if the screen pauses before beforeLoad has run.
		if(progressDialog != null && progressDialog.isShowing())
		    progressDialog.cancel();

		// Stops the load started in onResume when the screen goes to the background.
		airlines.cancelLoad();
		
		super.onPause();
	}
	
	private void getUIElements() {
		searchInput = (EditText) findViewById(R.id.search_input);
		list = (ListView) findViewById(R.id.list);
	}
	
	
	private void setupActionBar() {
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
	    actionBar.setTitle(R.string.airline_lookup);
	    actionBar.addAction(new ActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_call;
            }

            @Override
            public void performAction(View view) {
                Toast.makeText(SelectAirportLookupActivity.this, "Call" , Toast.LENGTH_LONG).show();
            }

			@Override
			public CharSequence getText() {
				return "";
			}

        });
	}
	
	private void getAirlineList() {
		
		airlines = Data.getAirlines(this);
		airlines.setAuthenticationScheme(GroundlinkApplication.getAuthenticationScheme(this));
		airlines.loadAsync(SelectAirportLookupActivity.this, new LoadListener() {
			
			@Override
			public void onError(ValidationErrorObject error,
					int statusCode) {
				
				Utils.hideKeyboard(SelectAirportLookupActivity.this, searchInput);
				
				progressDialog.cancel();
				
				
			}
			
			@Override
			public void beforeLoad(DataContainer container) {
				progressDialog = ProgressDialog.show(SelectAirportLookupActivity.this, null, "Loading...");
			}
			
			@Override
			public void afterLoad(DataContainer container) {
				Utils.hideKeyboard(SelectAirportLookupActivity.this, searchInput);
				
				// The container handed to afterLoad is the airline store that was loaded.
				Store<Airline> airlines = (Store<Airline>) container;
				airlineList = airlines.getItems();
				airlinesListBackup = new ArrayList<Airline>(airlineList);
				
		    	// The adapter was created empty in setupListView during the same resume, so this
		    	// fills it once with every loaded airline.
		    	for(Airline a : airlineList) {
		    		adapter.add(a);
		    	}
				progressDialog.cancel();
			}
		});
	}
	
	private void setupListView() {
		list.setBackgroundDrawable(Utils.generateTiled(this));
		
		adapter = new AirlinesAdapter(SelectAirportLookupActivity.this, new ArrayList<Airline>());
		list.setAdapter(adapter);
		
		// Returning false leaves scrolling and item clicks to the list; the listener only hides
		// the keyboard and the search cursor.
		list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					Utils.hideKeyboard(SelectAirportLookupActivity.this, searchInput);
				
				searchInput.setCursorVisible(false);
				return false;
			}
		});	
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The airline code, not the full name, is what gets stored and later shown in the
				// airline field of the calling screen.
				currentReservation.airlineSetAirlineName(adapter.getItem(position).getAirlineCode());
				finish();
			}
		});
	}
	
	private void setupSearchEditText() {
		
		searchInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    
				searchInput.setCursorVisible(true);
				
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				filterList(s.toString());
				
			}
		});
	}
	
	/**
	 * An empty search text matches every airline, since any string contains "". For example, "ba"
	 * keeps an airline whose code or name contains "ba" in any letter case.
	 */
	private void filterList(String param) {
		adapter.clear();
		
		String paramLowerCase = param.toLowerCase();
		for(Airline a : airlinesListBackup) {
			
			
			String airlineCodeLowerCase = a.getAirlineCode().toLowerCase();
			String airlineNameLowerCase = a.getAirlineName().toLowerCase();
			
			if(airlineCodeLowerCase.contains(paramLowerCase) || airlineNameLowerCase.contains(paramLowerCase))
				adapter.add(a);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {
		// Closes without changing the reservation state, unlike the neighbouring screens, which
		// call stepBack.
		finish();
	}
	
}
