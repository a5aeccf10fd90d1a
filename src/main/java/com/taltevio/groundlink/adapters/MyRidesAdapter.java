/*
 * Shows rides in three row kinds chosen by the ride type: an orange header, a gray header, and a
 * data row with the requested date, the formatted pickup and dropoff addresses and the total
 * price. A recycled view is kept only when its tag names the same kind, and each branch sets that
 * tag after binding, so every view it returns carries a tag for the next reuse.
 */
package com.taltevio.groundlink.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.utils.DateUtils;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Ride;

import java.util.List;

public class MyRidesAdapter extends ArrayAdapter<Ride> {
    private Context context;
    private List<Ride> items;

    public MyRidesAdapter(Context context, List<Ride> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;
    }

    /**
     * Empties the backing list directly and does not notify; getCount reads the same list, so the
     * count follows at once.
     */
    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Ride ride = items.get(position);

        // Compares the type with Ride.ORANGE_HEADER first, then with Ride.HEADER; any other type
        // becomes a data row.
        if (ride.getType() == Ride.ORANGE_HEADER) {// its orange header
            // A recycled view of another kind is thrown away and a new one inflated, so an orange
            // header layout is never filled as a gray header or a data row.
            if (contentView == null || !contentView.getTag().equals("orange_header")) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                contentView = inflater.inflate(R.layout.row_header_orange, null);
            }

            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText(ride.getHeaderTitle());
            contentView.setTag("orange_header");

        } else if (ride.getType() == Ride.HEADER) { // its gray header
            if (contentView == null || !contentView.getTag().equals("header")) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                contentView = inflater.inflate(R.layout.row_header, null);
            }

            TextView title = (TextView) contentView.findViewById(R.id.title);
            title.setText(ride.getHeaderTitle());
            contentView.setTag("header");

        } else { // data row
            if (contentView == null || !contentView.getTag().equals("data")) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                contentView = inflater.inflate(R.layout.row_my_ride, null);
            }

            TextView date = (TextView) contentView.findViewById(R.id.date);
            // DateUtils.formatForMyRidesList formats the requested time. The two address lines
            // below go through Utils.formatAddress.
            date.setText(DateUtils.formatForMyRidesList(ride.getRequestedTime()));


            TextView from = (TextView) contentView.findViewById(R.id.from);
            from.setText(Utils.formatAddress(ride.getPickupAddress()));

            TextView to = (TextView) contentView.findViewById(R.id.to);
            to.setText(Utils.formatAddress(ride.getDropoffAddress()));

            TextView amount = (TextView) contentView.findViewById(R.id.amount);
            // The amount is formatted by Utils.printAmountFormatted and gets a dollar sign in
            // front.
            amount.setText("$" + Utils.printAmountFormatted(ride.getTotalPrice()));

            // Setting the tag after binding marks this view as a data row for the checks above
            // when it is recycled.
            contentView.setTag("data");
        }
        return contentView;
    }

}
