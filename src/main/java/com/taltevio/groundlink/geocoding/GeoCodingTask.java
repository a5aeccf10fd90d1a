/*
 * Forward-geocodes a place name off the UI thread into AddressItem results and hands them, with
 * the query string, to a listener on the UI thread. The platform Geocoder is tried first. If it
 * throws IOException, the query goes to the app's own geocoding Store instead.
 */
package com.taltevio.groundlink.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlinktest.Data;

import hr.taltevio.data.core.Params;
import hr.taltevio.data.core.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCodingTask extends AsyncTask<String, Integer, ArrayList<AddressItem>> {
    public static final int MAX_RESULTS = 20;
    
	public interface GeoCodingListener {
		void onGeoCodingFinished(ArrayList<AddressItem> items, String key);
	}

	private GeoCodingListener listener;
	private Context context;
	private String name;
	
	public GeoCodingTask(Context context, GeoCodingListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected ArrayList<AddressItem> doInBackground(String... params) {
		// Kept in a field so onPostExecute can pass the query back as the listener's key; a null
		// or empty query returns null.
		name = params[0];
		ArrayList<AddressItem> result = null;
		
		if (name != null && name.length() != 0) {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			
			try {
				List<Address> addresses = geocoder.getFromLocationName(name, MAX_RESULTS);
				result = new ArrayList<AddressItem>();
				
				for (int i=0; i<addresses.size(); i++) {
					AddressItem item = new AddressItem();
					
					// Degrees become integer microdegrees, truncated, so 45.8150001 gives
					// 45815000.
					GeoPoint geoPoint = new GeoPoint(
							(int)(addresses.get(i).getLatitude()*1e6), 
							(int)(addresses.get(i).getLongitude()*1e6));

					item.setGeoPoint(geoPoint);
					item.importAddress(addresses.get(i));
					
					result.add(item);
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = getFromLocationName(name);
			}
		}
		return result;
	}
	
	private ArrayList<AddressItem> getFromLocationName(String name) {
		Store<AddressItem> locations = Data.getGeoCoding(context);
		Params params = new Params();
		// The Store is queried with the name under the "address" parameter, and its loaded items
		// are returned as they are.
		params.set("address", name);
		locations.load(params);
        return locations.getItems();
	}
	
	@Override
	protected void onPostExecute(ArrayList<AddressItem> result) {
		if (listener != null) {
			listener.onGeoCodingFinished(result, name);
		}
	}
}
