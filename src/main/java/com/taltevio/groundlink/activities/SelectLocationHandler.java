/*
 * Drives a location search list: each edit of the input text rebuilds a shared address list and
 * refreshes the adapter that shows it. The rebuild starts from the current location and map
 * center, starts an asynchronous geocoding request for the typed text, and then adds the matches
 * from the service's locations handler. The service must be attached through onServiceBound, and
 * setupUIElements must be called before show, hide or any typing, or nothing is filled. Bookmark
 * mode narrows the search to bookmarks and skips geocoding. Row clicks are recorded with the
 * locations handler and then passed on to OnItemClickListener.
 */
package com.taltevio.groundlink.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.adapters.AddressItemAdapter;
import com.taltevio.groundlink.geocoding.GeoCodingTask;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.service.GroundlinkService;
import com.taltevio.groundlink.service.LocationsHandler;
import com.taltevio.groundlink.utils.AddressItemComparator;
import com.taltevio.groundlinktest.Data;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.listeners.RemoteImageListener;
import hr.taltevio.io.Loggy;

import java.util.ArrayList;
import java.util.Collections;

public class SelectLocationHandler {

	private EditText locationInput;
	private AddressItemAdapter adapter;
	private ListView list;
	private Activity activity;
	/**
	 * setupListView replaces this list with a fresh instance before building the adapter, and from
	 * then on the adapter and this handler share that one list, so every clear or add here changes
	 * what the list view shows after notifyDataSetChanged.
	 */
	private ArrayList<AddressItem> addressList = new ArrayList<AddressItem>();
	/**
	 * Decides whether the map center is offered, and is passed negated to the locations handler
	 * when fetching thumbnails.
	 */
	private boolean selectingPickup;
	private boolean isHidden;
	private AddressItem mapCenter;
	private AddressItem currentLocation;
	private OnItemClickListener onClickListener;
	/**
	 * True while the list is limited to bookmarks; the geocoding callback checks it so late
	 * results are not mixed into a bookmark list.
	 */
	private boolean searchingBookmarks;
	private RelativeLayout searchingLayout;
	/**
	 * The pending geocoding request, kept so that a newer search can cancel it.
	 */
	private Store<AddressItem> geoCodingResult;
	private GeoCodingTask geoCodingTask;
	
	private GroundlinkService serviceBinder;
	

	public SelectLocationHandler(Activity activity, boolean selectingPickup) {
		this.activity = activity;
		this.selectingPickup = selectingPickup;
		serviceBinder = null;
		isHidden = false;
	}
	
	/**
	 * Until this is called serviceBinder is null: text changes are ignored, and fillLocations only
	 * clears the list and shows the spinner.
	 */
	public void onServiceBound(GroundlinkService serviceBinder){
		this.serviceBinder = serviceBinder;
	}
	

	/**
	 * Must run before show, hide or any search, since those use the list view, input and spinner
	 * layout stored here.
	 */
	public void setupUIElements(ListView list, EditText locationInput, RelativeLayout searchingLayout){
		this.list = list;
		this.locationInput = locationInput;
		this.searchingLayout = searchingLayout;
		setupListView();
		setupLocationInput();
	}
	
	public void setMapCenter(AddressItem mapCenter){
		this.mapCenter = mapCenter;
	}

	public void setCurrentLocation(AddressItem currentLocation){
		this.currentLocation = currentLocation;
	}

	
	public void hide(){
		list.setVisibility(View.GONE);
		isHidden = true;
	}
	
	/**
	 * Rebuilds the list right away with the input's current text, in the chosen mode.
	 */
	public void show(boolean showBookmarks){
		list.setVisibility(View.VISIBLE);
		isHidden = false;
		if(showBookmarks){
			showBookmarks();
		}else{
			hideBookmarks();
		}
	}
	
	public boolean isShown(){
		return !isHidden;
	}

	public void setOnClickListener(OnItemClickListener listener) {
		onClickListener = listener;
	}

	/**
	 * Starts one request per entry; the bitmap argument is not used here, and the callback only
	 * redraws the rows.
	 */
	private void getThumbnails(){
		for(int i = 0; i < addressList.size(); i++){
			serviceBinder.getLocatonsHandler().getThumbnail(activity, addressList.get(i), !selectingPickup, new RemoteImageListener() {

				@Override
				public void imageLoaded(Bitmap bmp) {
					adapter.notifyDataSetChanged();
				}

				@Override
				public void error() {				}
			});
		}
	}
	
	/**
	 * Order: clear the list, show the spinner, add the current location and map center, start
	 * geocoding, add the handler's search results, then redraw. Geocoding results arrive later and
	 * are appended only if the input text has not changed.
	 */
	private void fillLocations(String searchName, boolean onlyBookmarks){
		addressList.clear();
		showSearchingLayout();

		if(serviceBinder != null && serviceBinder.getLocatonsHandler() != null){

			if(!onlyBookmarks){
				// The current location is always offered for pickup, but for drop-off only when it
				// differs from the map center, e.g. a drop-off whose map center equals the current
				// location skips this entry.
				if(selectingPickup || !currentLocation.equals(mapCenter)){
					if(currentLocation.getGeoPoint() != null && LocationsHandler.matches(searchName, currentLocation)){
						
						if(serviceBinder.getLocatonsHandler().isBookmarked(currentLocation)){
							currentLocation.setBookmarked(true);
						}
						currentLocation.setUserAddress(searchName);
						addressList.add(currentLocation);
					}
				}
				if(selectingPickup && mapCenter != null && mapCenter.getGeoPoint() != null && LocationsHandler.matches(searchName, mapCenter)){
					if(serviceBinder.getLocatonsHandler().isBookmarked(mapCenter)){
						mapCenter.setBookmarked(true);
					}
					// Uses equals, so a map center equal to the current location already added
					// does not get a second row.
					if(!addressList.contains(mapCenter)){
						mapCenter.setUserAddress(searchName);
						addressList.add(mapCenter);
					}
				}
				// With null or empty text, no geocoding is started and the spinner is hidden at
				// once.
				if(searchName != null && searchName.length() != 0){
					// Cancels the earlier request so that only the latest query's load is pending.
					if(geoCodingResult != null){
						geoCodingResult.cancelLoad();
					}
					geoCodingResult = Data.getGeoCoding(activity);
					Params geoCodingParams = new Params();
					geoCodingParams.set("address", searchName);
					geoCodingResult.loadAsync(activity, geoCodingParams,
							new LoadListener() {

								@Override
								public void onError(ValidationErrorObject error,
										int statusCode) {
									// Only the request for the text still in the input may hide
									// the spinner, so an error from an older query leaves a newer
									// search's spinner in place.
									if(searchName.equals(locationInput.getText().toString())){
										hideSearchingLayout();
									}
								}

								@Override
								public void beforeLoad(DataContainer container) {
								}

								@Override
								public void afterLoad(DataContainer container) {

									Store<AddressItem> result = (Store<AddressItem>) container;
									Loggy.data("onGeoCodingFinished(): " + result.size());
									// Drops stale results: typing "Ma" and then "Mai" makes the
									// "Ma" response see the input text "Mai", so it is ignored.
									// Results that arrive after switching to bookmarks are dropped
									// as well.
									if(!searchingBookmarks && searchName.equals(locationInput.getText().toString())){
										for(int i = 0; i < result.size(); i++){
											// Skips items already added by the handler search or
											// as the current location or map center.
											if(!addressList.contains(result.get(i))){
												AddressItem item = result.get(i);
												item.setUserAddress(searchName);
												addressList.add(item);
											}
										}
										getThumbnails();
										adapter.notifyDataSetChanged();
										hideSearchingLayout();
									}
								}
							});
				}else{
					hideSearchingLayout();
				}
			}
			// Runs right after the geocoding request is started, so whatever it puts into
			// addressList is there before the asynchronous results are appended.
			serviceBinder.getLocatonsHandler().search(addressList, searchName, onlyBookmarks, currentLocation);
			getThumbnails();
			adapter.notifyDataSetChanged();
			// No geocoding runs in bookmark mode, so the spinner is hidden here; otherwise the
			// geocoding callback or the empty-text branch hides it.
			if(searchingBookmarks){
				hideSearchingLayout();
			}
		}
	}

	private void showSearchingLayout() {
		searchingLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideSearchingLayout() {
		searchingLayout.setVisibility(View.GONE);
	}
	
	public void showBookmarks() {
		searchingBookmarks = true;
		fillLocations(locationInput.getText().toString(), searchingBookmarks);
	}

	public void hideBookmarks() {
		searchingBookmarks = false;
		fillLocations(locationInput.getText().toString(), searchingBookmarks);
	}

	public boolean isShowingBookmarks(){
		return searchingBookmarks;
	}
	
	/**
	 * The adapter is backed by addressList, so this also empties that list and leaves only the
	 * given item in it.
	 */
	public void showOneItem(AddressItem item){
		adapter.clear();
		adapter.add(item);
	}

	private void setupLocationInput() {
		locationInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Loggy.data("SelectLocationHandler.afterTextChanged()");
				if(serviceBinder != null){
					fillLocations(locationInput.getText().toString(),  searchingBookmarks);
				}
			}
		});

		locationInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Loggy.data("locationInput.onEditorAction");
		        boolean handled = false;
		        // Only actual Enter key events are handled; IME actions delivered with a null
		        // event return false, so the default handling runs.
		        if((event != null)&&(event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Loggy.data("SelectLocationHandler.onEditorAction(KEYCODE_ENTER)");
					/* enter pressed: hide the soft keyboard */
		        	Loggy.data("locationInput.onEditorAction: IME_ACTION_DONE");
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		            handled = true;
		        }
		        return handled;
			}
		});
	}

	private void setupListView() {
		addressList = new ArrayList<AddressItem>();
		Collections.sort(addressList, new AddressItemComparator());
		adapter = new AddressItemAdapter(activity,
				R.layout.row_address, addressList, selectingPickup);
		adapter.setItemListener(new AddressItemAdapter.ItemListener() {
			
			@Override
			public void onUnBookmarked(AddressItem item) {
				serviceBinder.getLocatonsHandler().removeBookmark(item);
				if(mapCenter.equals(item)){
					mapCenter.setBookmarked(false);
				}else{
					mapCenter.setBookmarked(serviceBinder.getLocatonsHandler().isBookmarked(mapCenter));
				}
				if(currentLocation.equals(item)){
					currentLocation.setBookmarked(false);
				}else{
					currentLocation.setBookmarked(serviceBinder.getLocatonsHandler().isBookmarked(currentLocation));
				}
			}
			
			@Override
			public void onThumbnailClick(AddressItem item) {
				if(onClickListener != null){
					onClickListener.onThumbnailClick(item);				
				}
			}

			@Override
			public void onBookmarked(AddressItem item) {
				serviceBinder.getLocatonsHandler().addBookmark(item);
				if(mapCenter.equals(item)){
					mapCenter.setBookmarked(true);
				}else{
					mapCenter.setBookmarked(serviceBinder.getLocatonsHandler().isBookmarked(mapCenter));
				}
				if(currentLocation.equals(item)){
					currentLocation.setBookmarked(true);
				}else{
					currentLocation.setBookmarked(serviceBinder.getLocatonsHandler().isBookmarked(currentLocation));
				}
			}
		});
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the selection with the locations handler before notifying the listener.
				serviceBinder.getLocatonsHandler().hit(addressList.get(position));
				if (onClickListener != null)
					onClickListener.onItemClick(addressList.get(position));
			}
		});
		
		
	}

	/**
	 * Callbacks for the owner of this handler: a row was picked, or its thumbnail was tapped.
	 */
	public interface OnItemClickListener {
		
		public void onItemClick(AddressItem item);

		public void onThumbnailClick(AddressItem item);
	}

}
