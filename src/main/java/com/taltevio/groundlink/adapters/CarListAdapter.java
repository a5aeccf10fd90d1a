/*
 * Shows LimoResult entries either as header rows or as car rows. A car row has the description,
 * the original price struck through when it differs from the total after discount, the total after
 * discount, passenger and luggage counts taken from the vehicle type, a car image, and a details
 * button that opens ChargesDialog for that car. Both prices come from the charges in the result's
 * receipt.
 */
package com.taltevio.groundlink.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevio.groundlink.R;
import com.taltevio.groundlink.custom.dialogs.ChargesDialog;
import com.taltevio.groundlink.utils.Utils;
import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.LimoResult;

import java.util.ArrayList;

public class CarListAdapter extends ArrayAdapter<LimoResult> {
    private Context context;
    private ArrayList<LimoResult> items;

    public CarListAdapter(Context context, ArrayList<LimoResult> items) {
        super(context, 0, items);

        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        // A new layout is inflated on every call and the passed-in view is discarded, so header
        // and car layouts are never mixed up on reuse.
        final LimoResult resultCar = items.get(position);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If is header
        if (resultCar.isHeader()) {
            contentView = inflater.inflate(R.layout.row_header, null);

            TextView headerTitle = (TextView) contentView.findViewById(R.id.title);
            headerTitle.setText(resultCar.getHeaderTitle());

        } else { // if data row
            contentView = inflater.inflate(R.layout.row_select_car, null);

            TextView carCategory = (TextView) contentView.findViewById(R.id.car_category);
            carCategory.setText(resultCar.getDescription());

            double chargeWithoutDiscount = getChargesWithoutDiscount(resultCar);
            double chargeWithDiscount = getTotalCharges(resultCar);

            TextView carPrice = (TextView) contentView.findViewById(R.id.car_price);
            // The strike-through is always applied; visibility below decides whether the original
            // price shows at all.
            carPrice.setPaintFlags(carPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Example: charges of 50, 10 and -5 give 60 without discount and 55 in total, so "$60"
            // shows struck through next to "$55". With no negative charges both sums are equal and
            // the struck price is hidden.
            if( Double.compare( chargeWithoutDiscount, chargeWithDiscount ) == 0 ) {
                carPrice.setVisibility(View.GONE);
            } else {
                carPrice.setVisibility(View.VISIBLE);
                carPrice.setText("$" + Utils.printAmountFormatted(chargeWithoutDiscount));
            }

            TextView carPriceDiscount = (TextView) contentView.findViewById(R.id.car_price_discount);
            carPriceDiscount.setText("$" + Utils.printAmountFormatted(chargeWithDiscount));

            TextView passengers = (TextView) contentView.findViewById(R.id.passengers_text);
            passengers.setText("" + Utils.carClassPassengers(resultCar.getVehicleType()));

            TextView luggage = (TextView) contentView.findViewById(R.id.luggage_text);
            luggage.setText("" + Utils.carClassLuggage(resultCar.getVehicleType()));

            ImageView imageView = (ImageView) contentView.findViewById(R.id.car_image);
            imageView.setImageResource(resultCar.getThumbnailId());

            // Shows the charges breakdown for this car
            LinearLayout detailsButton = (LinearLayout) contentView.findViewById(R.id.details_button);
            // The listener holds the final resultCar, so the dialog always shows this row's
            // charges.
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChargesDialog chargesDialog = new ChargesDialog(context, resultCar);
                    chargesDialog.show();
                }
            });

        }

        return contentView;
    }

    /**
     * Adds every charge, negative discounts included, and returns 0 when the sum is not positive.
     * Example: charges 10 and -15 sum to -5, so 0 is returned.
     */
    private double getTotalCharges(LimoResult resultCar) {
        double value = 0;
        for (Charge charge : resultCar.receipt.charges.getItems()) {
            value = Double.sum(value, charge.getValue());
        }

        return Double.compare( value, 0 ) > 0 ? value : 0;
    }

    /**
     * Adds only the positive charges, so discounts are left out. It returns 0 when nothing is
     * positive, for example when the charges list is empty.
     */
    private double getChargesWithoutDiscount(LimoResult resultCar) {
        double value = 0;
        for(Charge charge : resultCar.receipt.charges.getItems()) {
            if(Double.compare(charge.getValue(), 0) > 0)
                value = Double.sum(value, charge.getValue());
        }

        return Double.compare( value, 0 ) > 0 ? value : 0;
    }

}
