/*
 * Writes a PromoCode as a JSON object holding only its car class and pickup time, and each key is
 * present only when its value is non-null.
 */
package com.taltevio.groundlinktest.generated.serializers;

import android.util.Log;

import com.taltevio.groundlinktest.data.models.PromoCode;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePromoCodeSerializer extends JsonSerializer {
 	@Override
 	protected String serialize(DataContainer container) throws JSONException {
            JSONObject jsonRootObject = new JSONObject();

            Log.e("Promo code", "from deserializer");
            PromoCode promoCode = (PromoCode)container;

        if(promoCode.getCarClass() != null){
            jsonRootObject.put("car_class", promoCode.getCarClass());
        }

        // Locale.US keeps the AM/PM marker in English whatever the device locale is. The pattern
        // gives the month and day without padding, a four-digit year and a two-digit 12-hour
        // clock.
        SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US);

        if(promoCode.getPickupTime() != null){
            jsonRootObject.put("pickup_time", sdf.format(promoCode.getPickupTime()));
        }

        return jsonRootObject.toString();
	    	}
	}
