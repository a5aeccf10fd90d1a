/*
 * Lists each charge of a receipt as a row with its name and dollar amount, sorted with
 * ChargeComparator, followed by the dollar total. The constructor builds the rows once, and
 * tapping anywhere on the dialog layout cancels the dialog.
 */
package com.taltevio.groundlink.custom.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.utils.ChargeComparator;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.LimoResult;

import java.util.ArrayList;
import java.util.Collections;

public class ChargesDialog extends Dialog {

	public static final String DOLLAR_SIGN = "$";

	public ChargesDialog(Context context, LimoResult result) {
		super(context);
		
		// Drops the title bar so the layout fills the dialog; this has to come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_charges);
		
		showCharges(result);
		
		LinearLayout dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChargesDialog.this.cancel();			
			}
		});
	}
	
	private void showCharges(LimoResult result) {
		LinearLayout chargesLayout = (LinearLayout) findViewById(R.id.charges_layout);
		double total = 0;
		ArrayList<Charge> items = result.receipt.charges.getItems();
		// Collections.sort reorders, in place, the list that getItems returns.
		Collections.sort(items, new ChargeComparator());
		for (Charge charge : items) {
			addChargeRow(chargesLayout, charge);
			// The total is summed as a double from the same values shown in the rows.
			total += charge.getValue();
		}

		TextView totalCharges = (TextView) findViewById(R.id.total_charges);
		totalCharges.setText(DOLLAR_SIGN + Utils.printAmountFormatted(total));
	}
	
	private void addChargeRow(LinearLayout chargesLayout, Charge charge) {
		// With a null root the row's own layout parameters are not applied, so addView gives it
		// the LinearLayout defaults.
		LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.row_charge, null);
		TextView textName = (TextView) row.findViewById(R.id.text_name);
		textName.setText(Utils.getReceiptFieldName(charge.getName()));
		
		TextView textAmount = (TextView) row.findViewById(R.id.text_amount);
		textAmount.setText(DOLLAR_SIGN + Utils.printAmountFormatted(charge.getValue()));
		
		chargesLayout.addView(row);
	}
}
