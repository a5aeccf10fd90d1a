/*
 * Keeps a list of map markers that all share one drawable, anchored at its bottom centre, and
 * gives them to the map overlay by index through createItem and size; addOverlayItem repopulates
 * at once, while clear only empties the list.
 */
package com.taltevio.groundlink.mapoverlays;

import android.content.Context;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class DriverOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private Context context;
	
	public DriverOverlay(Context aContext, int markerResourceId) {
		super(boundCenterBottom(aContext.getResources().getDrawable(markerResourceId)));
		context = aContext;
	}
	
	public void addOverlayItem(OverlayItem item) {
		this.items.add(item);
	    populate();
	}
	
	public void populateNow() {
		populate();
		// Resets focus so the overlay keeps no index from before the list changed.
		this.setLastFocusedIndex(-1);
	}
  
	@Override
	protected OverlayItem createItem(int i) 
	{
		return items.get(i);
	}

	@Override
	public int size() 
	{
		return items.size();
	}
	
	public void clear() {
		items.clear();
	}

}
