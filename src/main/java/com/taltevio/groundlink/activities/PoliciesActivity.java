/*
 * Shows a fixed, read-only list of ride policies under an action bar titled from a string
 * resource. onCreate sets the layout and title, then setupListView builds the entries with
 * fillPolicies and binds them through PoliciesAdapter to a ListView drawn over a tiled background.
 */
package com.taltevio.groundlink.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.taltevio.groundlink.MainActivity;
import com.taltevio.groundlink.R;
import com.taltevio.groundlink.adapters.PoliciesAdapter;
import com.taltevio.groundlink.model.Policy;
import com.taltevio.groundlink.utils.Utils;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;

public class PoliciesActivity extends MainActivity {
	
	private ListView list;
	private PoliciesAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policies);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.policies_item);
		setupListView();
	}

	private void setupListView() {
		ArrayList<Policy> policies = fillPolicies();
		adapter = new PoliciesAdapter(this, policies);
		list = (ListView) findViewById(R.id.policies_list);
		list.setBackgroundDrawable(Utils.generateTiled(this));
		
		list.setAdapter(adapter);
	}

	/**
	 * Builds four sections in display order, each as two entries: one with the flag set to true,
	 * followed by one with it false. The order of the adds is the order on screen.
	 */
	private ArrayList<Policy> fillPolicies() {
		ArrayList<Policy> policies = new ArrayList<Policy>();
		policies.add(new Policy(getString(R.string.policies_wait_time), true));
		policies.add(new Policy(getString(R.string.policies_wait_time_content), false));
		policies.add(new Policy(getString(R.string.policies_tolls), true));
		policies.add(new Policy(getString(R.string.policies_tolls_content), false));
		policies.add(new Policy(getString(R.string.policies_stops), true));
		policies.add(new Policy(getString(R.string.policies_stops_content), false));
		policies.add(new Policy(getString(R.string.policies_cancellation), true));
		// The last section's second entry uses the three-argument constructor instead of a flag.
		// It adds an underlined "read full" label, wrapped in <u> tags, and a URL string, both
		// taken from resources.
		policies.add(new Policy(getString(R.string.policies_cancellation_content), "<u>" + getString(R.string.policies_read_full) + "</u>", getString(R.string.policies_url)));
		
		return policies;
	}
}
