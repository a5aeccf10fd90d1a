/*
 * Shows Policy entries as header rows or as content rows with an optional link button that opens
 * the target in a browser. The views carry HEADER_TAG or ITEM_TAG. getView fills a recycled view
 * again only when its tag matches the row kind; otherwise it builds a new view through
 * createHeader or createItem. The create helpers inflate, bind through the matching update helper,
 * and tag, so binding is written once for new and recycled views.
 */
package com.taltevio.groundlink.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.model.Policy;

import hr.taltevio.io.Loggy;

import java.util.List;

public class PoliciesAdapter extends ArrayAdapter<Policy> {
    /**
     * The tags tell the two row layouts apart when getView decides whether a recycled view can be
     * reused.
     */
    private static final String HEADER_TAG = "header";
    private static final String ITEM_TAG = "item";

    public PoliciesAdapter(Context context, List<Policy> policies) {
        super(context, R.layout.row_policy, policies);
    }

    private LayoutInflater getLayoutInflater() {
        return (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates row_header, sets its title and tags it, so getView can later reuse it for another
     * header.
     */
    private View createHeader(String label) {
        View header;
        header = getLayoutInflater().inflate(R.layout.row_header, null);
        header = updateHeader(header, label);
        header.setTag(HEADER_TAG);
        return header;
    }

    private View updateHeader(View header, String label) {
        TextView tv = (TextView) header.findViewById(R.id.title);
        tv.setText(label);
        return header;
    }

    /**
     * Inflates row_policy, binds it through updateItem and tags it as an item row.
     */
    private View createItem(String label, String buttonLabel, String buttonTarget) {
        View item;
        item = getLayoutInflater().inflate(R.layout.row_policy, null);
        item = updateItem(item, label, buttonLabel, buttonTarget);
        item.setTag(ITEM_TAG);
        return item;
    }

    /**
     * The button shows only when both the label and the target are non-null. Otherwise it is set
     * to GONE, which also hides a button left from an earlier binding of a recycled view.
     */
    private View updateItem(View item, String label, String buttonLabel, final String buttonTarget) {
        TextView tv = (TextView) item.findViewById(R.id.content);
        tv.setText(label);

        Button button = (Button) item.findViewById(R.id.button);
        if (buttonLabel != null && buttonTarget != null) {
            Loggy.data("ButtonLabel: " + buttonLabel);
            // The label is read as HTML, so markup in it is shown as formatted text.
            button.setText(Html.fromHtml(buttonLabel));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the target with ACTION_VIEW on the URI parsed from it, which lets a
                    // browser or another matching app handle it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buttonTarget));
                    getContext().startActivity(browserIntent);
                }
            });

            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }

        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Policy policy = getItem(position);

        // With no view to recycle, a new view of the right kind is built at once.
        if (view == null) {
            if (policy.isHeader()) {
                return createHeader(policy.getContent());
            } else {
                return createItem(policy.getContent(), policy.getButtonLabel(), policy.getButtonTarget());
            }
        } else if (view.getTag().equals(HEADER_TAG)) {
            if (policy.isHeader()) {
                // This way we don't need to create a new Header View
                return updateHeader(view, policy.getContent());
            } // create a new item View
        } else if (view.getTag().equals(ITEM_TAG)) {
            // The same rule applies to item views: reuse only for a non-header row, otherwise fall
            // through and build a header.
            if (!policy.isHeader()) {
                // This way we don't need to create a new Item View
                return updateItem(view, policy.getContent(), policy.getButtonLabel(), policy.getButtonTarget());
            } // create a new header View
        }

        // Reached when the recycled view's kind does not match the row; a new view of the needed
        // kind is built and tagged.
        if (policy.isHeader()) {
            return createHeader(policy.getContent());
        } else {
            return createItem(policy.getContent(), policy.getButtonLabel(), policy.getButtonTarget());
        }
    }
}
