/*
 * Reverse-geocodes one GeoPoint off the UI thread into at most one AddressItem, then reports it
 * with the requested point to a listener on the UI thread. The platform Geocoder is asked first.
 * On IOException, the app's reverse-geocoding Store is queried instead.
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
import java.util.List;
import java.util.Locale;

public class ReverseGeoCodingTask extends AsyncTask<GeoPoint, Integer, AddressItem> {
	public interface ReverseGeoCodingListener {
		void onGeoCodingFinished(AddressItem item, GeoPoint key);
	}

	private ReverseGeoCodingListener listener;
	private Context context;
	private GeoPoint point;
	
	private static final int NUMBER_OF_LOCATIONS = 1;
	
	public ReverseGeoCodingTask(Context context, ReverseGeoCodingListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected AddressItem doInBackground(GeoPoint... params) {
		point = params[0];
		AddressItem result = null;
		
		if (point != null) {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			
			try {
				// Microdegrees are turned back into degrees, so 45815000 becomes 45.815.
				List<Address> addresses = geocoder.getFromLocation(
						point.getLatitudeE6() / 1E6, 
						point.getLongitudeE6() / 1E6, 
						NUMBER_OF_LOCATIONS
						);
				
				// No match leaves the result null; a match keeps the requested point rather than
				// the address's own coordinates.
				if (addresses.size() > 0) {
					result = new AddressItem();
					result.importAddress(addresses.get(0));
					result.setGeoPoint(point);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				result = getFromLocation(point);
			}
		}
		return result;
	}

	private AddressItem getFromLocation(GeoPoint point) {
		Store<AddressItem> locations = Data.getReverseGeocoding(context);
		Params params = new Params();
		// Builds the "latlng" value as degrees joined by a comma, so 45815000 and 15982000 give
		// "45.815,15.982".
		StringBuffer buff = new StringBuffer();
		buff.append(point.getLatitudeE6() / 1E6);
		buff.append(",");
		buff.append(point.getLongitudeE6() / 1E6);
		params.set("latlng", buff.toString());
        locations.load(params);
        // Only the first loaded item is used; an empty store gives null.
        return  (locations.size() > 0) ? locations.first() : null;
	}
	
	@Override
	protected void onPostExecute(AddressItem result) {
		if (listener != null) {
			listener.onGeoCodingFinished(result, point);
		}
	}
}
