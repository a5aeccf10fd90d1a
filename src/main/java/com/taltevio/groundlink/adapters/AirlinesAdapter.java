/*
 * Binds each Airline in the list to a row_airline row, with the airline name as the title and its
 * code as the subtitle.
 */
package com.taltevio.groundlink.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlinktest.data.models.Airline;

import java.util.ArrayList;

/**
 * Rows of the airline lookup: the airline name and its code.
 */
public class AirlinesAdapter extends ArrayAdapter<Airline> {

	public AirlinesAdapter(Context context, ArrayList<Airline> airlines) {
		super(context, R.layout.row_airline, airlines);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is; both texts are overwritten below, so nothing from its
		// previous airline remains.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.row_airline, null);
		}
		Airline airline = getItem(position);
		((TextView) row.findViewById(R.id.title)).setText(airline.getAirlineName());
		((TextView) row.findViewById(R.id.subtitle)).setText(airline.getAirlineCode());
		return row;
	}
}
