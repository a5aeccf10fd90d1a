/*
 * Renders each AddressItem row with its title, its subtitle with distance, a thumbnail or
 * placeholder with a spinner, a current-location or map-center label, and a bookmark toggle.
 * Thumbnail taps and bookmark toggles are passed to an optional ItemListener, which the selection
 * handler uses to store bookmarks.
 */
package com.taltevio.groundlink.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.model.AddressItem;

import java.util.List;

public class AddressItemAdapter extends ArrayAdapter<AddressItem> {

	/**
	 * Null until setItemListener is called; clicks still change the row's look but are not
	 * reported.
	 */
	private ItemListener itemListener = null;

	public AddressItemAdapter(Context context, int textViewResourceId,
			List<AddressItem> objects, boolean selectingPickup) {
		// The given list becomes the backing store, so changes the caller makes to it show after
		// notifyDataSetChanged.
		super(context, textViewResourceId, objects);
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}
	
	/**
	 * Adds items one at a time; with ArrayAdapter's default notify-on-change, each add triggers a
	 * redraw.
	 */
	public void setObjects(List<AddressItem> objects) {
		clear();
		for(int i = 0; i < objects.size(); i++){
			add(objects.get(i));			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		final AddressItem row;

		// A position past the end of the list returns the recycled view unchanged.
		try {
			row = this.getItem(position);
		} catch (IndexOutOfBoundsException e) {
			return convertView;
		}
		
		// Rows are recycled, so every text, visibility and click listener below is set on each
		// call, and nothing from the previous row is left behind.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.row_address, null);

		}

		TextView tv = (TextView) v.findViewById(R.id.address_title);
		tv.setText(row.getAddress());

		TextView tv2 = (TextView) v.findViewById(R.id.address_subtitle);
		tv2.setText(row.getAddressWithDistance());
		
		final ProgressBar loading = (ProgressBar) v.findViewById(R.id.loading);
		
		final ImageView thumb = (ImageView) v.findViewById(R.id.thumb);
		// Without a bitmap the row shows a placeholder and a spinner until a later redraw finds a
		// thumbnail.
		if(row.getThumbnail() != null){
			thumb.setImageBitmap(row.getThumbnail());
			loading.setVisibility(View.INVISIBLE);
		}else{
			thumb.setImageResource(R.drawable.google_maps_thumb);
			loading.setVisibility(View.VISIBLE);			
		}
		thumb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(itemListener != null){
					itemListener.onThumbnailClick(row);	
				}
			}});

		TextView cur_loc = (TextView) v.findViewById(R.id.current_location);
		// Reset to visible because a recycled view may still have it GONE from an earlier row.
		cur_loc.setVisibility(View.VISIBLE);
		if(row.isCurrentLocation()){
			cur_loc.setText(getContext().getString(R.string.current_location));
		}else{
			if(row.isMapCenter()){
				cur_loc.setText(getContext().getString(R.string.map_center));
			}else{
				cur_loc.setVisibility(View.GONE);
			}
		}

		final ImageView bookmark = (ImageView) v.findViewById(R.id.bookmark);
		if(row.isBookmarked()){
			bookmark.setImageResource(R.drawable.bookmark_icon_top_right_marked);
		}else{
			bookmark.setImageResource(R.drawable.bookmark_icon_top_right);
		}
		bookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the icon and the item's flag at once, then reports the change to the
				// listener.
				if(row.isBookmarked()){
					bookmark.setImageResource(R.drawable.bookmark_icon_top_right);
					row.removeAsBookmarked();
					if(itemListener != null){
						itemListener.onUnBookmarked(row);					
					}
				}else{
					bookmark.setImageResource(R.drawable.bookmark_icon_top_right_marked);
					row.setAsBookmarked();
					if(itemListener != null){
						itemListener.onBookmarked(row);					
					}
				}
			}
		});

		return v;

	}

	public interface ItemListener {
		
		public void onThumbnailClick(AddressItem item);

		public void onBookmarked(AddressItem item);
		
		public void onUnBookmarked(AddressItem item);
	}
	
}
