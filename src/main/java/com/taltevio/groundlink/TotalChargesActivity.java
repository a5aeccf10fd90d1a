/*
 * Lists the charges passed in the intent extras, with an optional message above them and a total
 * below. showCharges checks and sorts the list, then adds one formatted row per charge through
 * addRow. Zero values are left out, and negative values are shown in blue after a single blank
 * separator row. The Done action closes the screen, and a non-cancelled result from a child screen
 * is passed up before closing.
 */
package com.taltevio.groundlink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.taltevio.groundlink.utils.ChargeComparator;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Charge;
import com.markupartist.android.widget.ActionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class TotalChargesActivity extends MainActivity {

	private TextView total;
	private TableLayout tableBody;
	private LayoutInflater inflater;
	
	private TextView messageView;
	
	public static final String CHARGES_KEY = "charges";
	public static final String MESSAGE_KEY = "message";
	
	/**
	 * This flag is shared across addRow calls, so at most one separator row is inserted, just
	 * before the first negative charge.
	 */
	private boolean firstNegative = true;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_total_charges);

		getUIElements();
		Bundle bundle = this.getIntent().getExtras();
		
		ArrayList<Charge> charges = (ArrayList<Charge>) bundle.get(CHARGES_KEY);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.total_charges);
		actionBar.addAction(new ActionBar.Action() {

			public void performAction(View view) {
				finish();
			}

			public int getDrawable() {
				return 0;
			}

			public CharSequence getText() {
				return getString(R.string.done);
			}
		});

		String message = bundle.getString(MESSAGE_KEY);
		if (message != null) {
			messageView.setText(message);
		}
		
		
		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.screen_layout);
		relativeLayout.setBackgroundDrawable(Utils.generateTiled(this));
		
		showCharges(charges);
	}

	private void showCharges(ArrayList<Charge> charges) {
		// Sorting happens in place on the list taken from the extras, so rows appear in
		// ChargeComparator order.
		ChargeComparator.checkCharges(charges);
		
		Collections.sort(charges, new ChargeComparator());
		
		for (Charge charge: charges) {
			addRow(charge.getName(), charge.getValue());
		}
		
		setTotal(Charge.getTotalCharges(charges));
	}

	
	/**
	 * For example, -12.5 gives "$-12.50" in blue, preceded by the spacer row if it is the first
	 * negative value. A value of 0 builds a row but never adds it, whereas 0.001 is added and
	 * shows "$0.00".
	 */
	public void addRow(String key, float value) {
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TableRow tr = (TableRow) inflater.inflate(R.layout.table_row, null);

		TextView left = (TextView) tr.findViewById(R.id.left);
		TextView right = (TextView) tr.findViewById(R.id.right);

		left.setText(Utils.getReceiptFieldName(key));
		
		// The pattern always prints at least one integer digit and exactly two decimals, so 3
		// becomes "3.00".
		DecimalFormat df = new DecimalFormat("#########0.00");
		
		right.setText("$" + df.format(value));
		if (value < 0) {
			if (firstNegative) {
				firstNegative = false;
				addRow();
			}
			right.setTextColor(getResources().getColor(R.color.text_color_blue));
		}
		
		if (value != 0) {
			tableBody.addView(tr);
		}
	}
	
	/**
	 * Inflates the same row template with no text, so it serves as a blank spacer.
	 */
	public void addRow() {
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		TableRow tr = (TableRow) inflater.inflate(R.layout.table_row, null);
		

		tableBody.addView(tr);
	}

	public void setTotal(String price) {
		// price arrives already formatted from Charge.getTotalCharges; only the label and currency
		// sign are added here.
		total.setText("TOTAL: $" + price);
	}

	public void getUIElements() {
		total = (TextView) this.findViewById(R.id.total_price);
		tableBody = (TableLayout) this.findViewById(R.id.body_table);
		
		messageView = (TextView) this.findViewById(R.id.message);
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		Log.i("Current job", "TotalCharges.onActivityResult(" + requestCode + "," + resultCode + ");");

		// Any result other than a cancel is passed to the caller and this screen closes; a cancel
		// keeps it open.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode);
			finish();
		}
	}
	
}
