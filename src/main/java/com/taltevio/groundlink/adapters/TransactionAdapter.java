/*
 * Binds each Transaction to a credit history row, formatting its creation time with the rides-list
 * date format and its amount with the app's amount formatter.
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
import com.taltevio.groundlinktest.data.models.Transaction;

import java.util.ArrayList;

/**
 * Rows of the credits history: date, description and amount of each transaction.
 */
public class TransactionAdapter extends ArrayAdapter<Transaction> {

	public TransactionAdapter(Context context, ArrayList<Transaction> transactions) {
		super(context, R.layout.credit_history_row, transactions);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A row is inflated only when no recycled view is offered.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.credit_history_row, null);
		}
		Transaction transaction = getItem(position);
		// With no creation time the date is set to empty text; otherwise a recycled row would keep
		// the previous transaction's date.
		if (transaction.getCreatedAt() != null) {
			((TextView) row.findViewById(R.id.date)).setText(DateUtils.formatForMyRidesList(transaction.getCreatedAt()));
		} else {
			((TextView) row.findViewById(R.id.date)).setText("");
		}
		((TextView) row.findViewById(R.id.description)).setText(transaction.getDescription());
		((TextView) row.findViewById(R.id.amount)).setText(Utils.printAmountFormatted(transaction.getAmount()));
		return row;
	}
}
