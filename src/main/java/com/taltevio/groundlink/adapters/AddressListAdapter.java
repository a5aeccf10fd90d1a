/*
 * Shows address items as list rows with an address title, a subtitle that includes the distance, a
 * thumbnail or a placeholder with a spinner, a current-location or map-center label, and a
 * bookmark toggle saved through BookmarkTask. add() keeps one entry per address, the one with the
 * smaller distance, and keeps the list sorted with AddressItemComparator. With the map-preview
 * constructor, tapping a thumbnail shows the map layout, saves the list in itemsBackup, copies the
 * tapped item into the shared mapCenterPoint, and shows only that item. closePreview reverses
 * these steps: it hides the map, restores mapCenterPoint from the snapshot taken at construction,
 * and refills the list from itemsBackup.
 */
package com.taltevio.groundlink.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.MapController;
import com.taltevio.groundlink.R;
import com.taltevio.groundlink.model.AddressItem;
import com.taltevio.groundlink.model.BookmarkTask;
import com.taltevio.groundlink.utils.AddressItemComparator;
import com.taltevio.groundlink.utils.DatabaseHelper;
import com.taltevio.groundlink.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressListAdapter extends ArrayAdapter<AddressItem> {
    /**
     * items is the same list handed to ArrayAdapter, so every change made here is seen by the base
     * class; itemsBackup holds a copy of it while the map preview is open.
     */
    private List<AddressItem> items, itemsBackup;
    private EditText addressText;
    private Context context;
    private DatabaseHelper helper;
    private MapController mapController;
    private RelativeLayout mapViewLayout;
    private ListView list;

    /**
     * The caller passes this object in and it is changed in place, never reassigned, so the
     * caller's reference always shows the point chosen in the preview.
     */
    private AddressItem mapCenterPoint = new AddressItem();
    /**
     * Snapshot of mapCenterPoint taken at construction; restoreMapCenterBackup copies it back
     * field by field.
     */
    private AddressItem mapCenterPointBackup = new AddressItem();
    private ImageButton closeImageButton;

    public AddressListAdapter(Context context, DatabaseHelper helper, List<AddressItem> items) {
        super(context, 0, items);
        this.context = context;
        this.helper = helper;
        this.items = items;
    }

    public AddressListAdapter(AddressItem mapCenterPoint, ImageButton closeImageButton, MapController mapController, RelativeLayout mapViewLayout, ListView list, Context context, DatabaseHelper helper, List<AddressItem> items) {
        this(context, helper, items);
        this.mapCenterPoint = mapCenterPoint;
        // The clone has to be taken before any thumbnail tap overwrites mapCenterPoint's fields.
        this.mapCenterPointBackup = mapCenterPoint.clone();
        this.closeImageButton = closeImageButton;
        this.mapController = mapController;
        this.mapViewLayout = mapViewLayout;
        this.list = list;
        this.items = items;
        // Sorting here gives the first list the same order that add() keeps later.
        Collections.sort(this.items, new AddressItemComparator());
        this.notifyDataSetChanged();
    }


    /**
     * Sets the thumbnail on the snapshot, so a later restoreMapCenterBackup also brings back this
     * image.
     */
    public void setMapCenterPointBackupThumb(Bitmap b) {
        this.mapCenterPointBackup.setThumbnail(b);
    }

    /**
     * Optional; when it is set, a thumbnail tap hides the soft keyboard for this field first.
     */
    public void setAddressEditText(EditText editText) {
        this.addressText = editText;
    }

    /**
     * Drops lines: an item marked as current location with the same address is never replaced, and
     * an existing item with a smaller or equal distance wins. Example: "A" at 5 km is listed and
     * "A" at 3 km is added, so the old entry is removed and the new one is added and sorted.
     * Adding "A" at 7 km instead leaves the list as it is.
     */
    @Override
    public void add(AddressItem object) {
        boolean addressOnList = false;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAddress().equals(object.getAddress())) {
                if (items.get(i).isCurrentLocation()) {
                    // Do not overwrite the item if the new one has the same
                    // address, if we are overwriting the current location
                    // with the same address, the distance will be greater
                    // and we don't want that.
                    addressOnList = true;
                } else {
                    // If the item is already in the list, we want to keep the
                    // one with the shortest distance
                    if (object.getDistance() < items.get(i).getDistance()) {
                        // The item is on the list and actually has a greater
                        // distance, keep the new one
                        items.remove(i);
                        // Removing shifts the next element into index i, so the index steps back
                        // to check that element too; every duplicate farther away than the new
                        // item is removed.
                        i--;
                    } else {
                        // The item is already list with the same or shorter
                        // distance, no need to change, skip adding the item to
                        // the list.
                        addressOnList = true;
                    }
                }
            }
        }

        if (!addressOnList) {
            items.add(object);
            Collections.sort(items, new AddressItemComparator());
        }

        // Notifies even when nothing was added, because a removal alone still changes the list.
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list directly and does not call notifyDataSetChanged.
     */
    public void clear() {
        items.clear();
    }

    /**
     * After this, getView shows the placeholder and the spinner for every row until new thumbnails
     * are set.
     */
    public void recycleThumbnails() {
        for (AddressItem item : items) {
            item.clearThumbnail();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final AddressItem row;

        // A position past the end returns the recycled view as it is instead of throwing.
        try {
            row = items.get(position);
        } catch (IndexOutOfBoundsException e) {
            return convertView;
        }

        // Inflates only when there is no view to recycle. Every widget is set again below on every
        // branch, so a recycled row keeps nothing from its last item.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_address, null);
        }

        // Loading
        TextView title = (TextView) view.findViewById(R.id.address_title);
        title.setText(row.getAddress());

        TextView subtitle = (TextView) view.findViewById(R.id.address_subtitle);
        subtitle.setText(row.getAddressWithDistance());

        ProgressBar pb = (ProgressBar) view.findViewById(R.id.loading);

        final ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        // A row with no thumbnail shows the placeholder and a visible spinner. The else branch
        // hides the spinner once a bitmap is there.
        if (row.getThumbnail() == null) {
            // We need to add a default thumb because we do not want to
            // recycle the last item's thumb as a fallback
            thumb.setImageResource(R.drawable.google_maps_thumb);
            for (int i = 0; i < items.size(); i++) {
                Log.e("Location adapter", "item: " + items.get(i).getAddress()
                        + ", " + items.get(i).getDistance());
            }
            pb.setVisibility(View.VISIBLE);
        } else {
            // Use the thumbnail
            thumb.setImageBitmap(row.getThumbnail());
            // No longer need to display the thumbnail's loading indicator
            pb.setVisibility(View.INVISIBLE);
        }

        // If the layout exists on the calling Activity, add the events
        if (mapViewLayout != null) {
            // Each bound row gets its own listener, which holds its row through the final local.
            thumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Log.d("Keyboard", "thumb.onClick");
                    if (addressText != null) {
                        Log.d("Keyboard", "Hiding keyboard");
                        Utils.hideKeyboard(getContext(), addressText);
                    }

                    // Works only while the map is hidden, so tapping a thumbnail again during a
                    // preview does nothing.
                    if (mapViewLayout.getVisibility() == View.GONE) {
                        mapViewLayout.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) list
                                .getLayoutParams();
                        // The list drops from MATCH_PARENT to WRAP_CONTENT while the map shows;
                        // closePreview sets it back.
                        listParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        list.setLayoutParams(listParams);
                        // Copies the list before it is cleared below, so closePreview can refill
                        // it.
                        itemsBackup = new ArrayList<AddressItem>(items);

                        // Matching uses AddressItem.equals, and the fields are copied into the
                        // existing object so the caller's mapCenterPoint reference stays valid.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).equals(row)) {
                                mapCenterPoint.setAddress(items.get(i).getAddress());
                                mapCenterPoint.setThumbnail(items.get(i).getThumbnail());
                                mapCenterPoint.setAddressFirstLine(items.get(i).getAddressFirstLine());
                                mapCenterPoint.setPostalCode(items.get(i).getPostalCode());
                                mapCenterPoint.setRegion(items.get(i).getRegion());
                                mapCenterPoint.setCountry(items.get(i).getCountry());
                                mapCenterPoint.setCity(items.get(i).getCity());
                                mapCenterPoint.setDistance(items.get(i).getDistance());
                                mapCenterPoint.setLatitude(items.get(i).getLatitudeE6());
                                mapCenterPoint.setLongitude(items.get(i).getLongitudeE6());
                                mapCenterPoint.setType(items.get(i).getType());
                                mapCenterPoint.setIsAirport(items.get(i).getIsAirport());
                                mapCenterPoint.setBookmarked(items.get(i).getIsBookmarked());
                            }
                        }
                        Utils.log("items.add(mapCenterPoint)");
                        // The list becomes a single entry, mapCenterPoint itself, which now holds
                        // the tapped item's data.
                        items.clear();
                        items.add(mapCenterPoint);
                        notifyDataSetChanged();
                        mapController.animateTo(mapCenterPoint.getGeoPoint());
                        // Fixed zoom level of 16 after centring the map on the chosen point.
                        mapController.setZoom(16);
                    }
                }
            });

            // Add close button
            closeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    closePreview();
                }
            });
        }

        // Current location overlay
        TextView currentLocation = (TextView) view
                .findViewById(R.id.current_location);
        // Made visible first and hidden only when the row is neither the current location nor the
        // map center, so a recycled row never keeps an old label.
        currentLocation.setVisibility(View.VISIBLE);
        if (row.isCurrentLocation()) {
            currentLocation.setText(context.getString(R.string.current_location));
        } else if (row.isMapCenter()) {
            currentLocation.setText(context.getString(R.string.map_center));
        } else {
            currentLocation.setVisibility(View.GONE);
        }

        // Bookmarked
        final ImageView bookmark = (ImageView) view
                .findViewById(R.id.bookmark);
        if (row.isBookmarked()) {
            bookmark.setImageResource(R.drawable.bookmark_icon_top_right_marked);
        } else {
            bookmark.setImageResource(R.drawable.bookmark_icon_top_right);
        }

        // Bookmark task
        bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates the icon right away, flips the item's flag and saves the change through
                // BookmarkTask. No notifyDataSetChanged is needed because the icon is already
                // correct.
                if (row.isBookmarked()) {
                    // Update ImageView
                    bookmark.setImageResource(R.drawable.bookmark_icon_top_right);
                    // Update the item
                    row.removeAsBookmarked();
                    BookmarkTask.remove(helper, row);

                } else {
                    // Update ImageView
                    bookmark.setImageResource(R.drawable.bookmark_icon_top_right_marked);
                    // Update the item
                    row.setAsBookmarked();
                    BookmarkTask.create(helper, row);
                }
            }
        });

        return view;
    }

    /**
     * Works only while the map is visible. It refills items from itemsBackup, which the thumbnail
     * tap saved when it opened the preview.
     */
    public void closePreview() {
        if (mapViewLayout.getVisibility() == View.VISIBLE) {
            mapViewLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) list
                    .getLayoutParams();
            listParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            list.setLayoutParams(listParams);
            // Restores mapCenterPoint before the list is refilled, which undoes the copy made by
            // the thumbnail tap.
            this.restoreMapCenterBackup();
            items.clear();

            for (int i = 0; i < itemsBackup.size(); i++) {
                items.add(itemsBackup.get(i));
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Copies each field of the construction-time snapshot, thumbnail and bookmark flag included,
     * back into the shared object rather than replacing it.
     */
    public void restoreMapCenterBackup() {
        mapCenterPoint.setAddress(mapCenterPointBackup.getAddress());
        mapCenterPoint.setThumbnail(mapCenterPointBackup.getThumbnail());
        mapCenterPoint.setAddressFirstLine(mapCenterPointBackup
                .getAddressFirstLine());
        mapCenterPoint.setPostalCode(mapCenterPointBackup.getPostalCode());
        mapCenterPoint.setRegion(mapCenterPointBackup.getRegion());
        mapCenterPoint.setCountry(mapCenterPointBackup.getCountry());
        mapCenterPoint.setCity(mapCenterPointBackup.getCity());
        mapCenterPoint.setDistance(mapCenterPointBackup.getDistance());
        mapCenterPoint.setLatitude(mapCenterPointBackup.getLatitudeE6());
        mapCenterPoint.setLongitude(mapCenterPointBackup.getLongitudeE6());
        mapCenterPoint.setType(mapCenterPointBackup.getType());
        mapCenterPoint.setIsAirport(mapCenterPointBackup.getIsAirport());
        mapCenterPoint.setBookmarked(mapCenterPointBackup.getIsBookmarked());
    }
}
