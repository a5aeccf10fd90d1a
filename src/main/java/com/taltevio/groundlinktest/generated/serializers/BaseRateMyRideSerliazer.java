/*
 * Writes a RateMyRide as a flat JSON object of customer id, job id, rating and driver id. Each
 * field is written unconditionally, with no isSingular() check.
 */
package com.taltevio.groundlinktest.generated.serializers;

import android.util.Log;

import com.taltevio.groundlinktest.data.models.RateMyRide;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRateMyRideSerliazer extends JsonSerializer {
	    	@Override
	    	protected String serialize(DataContainer container) throws JSONException {

            JSONObject jsonRootObject = new JSONObject();

            // Log.e writes at error priority on every call, so each serialization appears in the
            // device log.
            Log.e("Rate My Ride", "serialize");
            RateMyRide rateMyRide = (RateMyRide)container;

                jsonRootObject.put("customer_id", rateMyRide.getCustomerId());
                jsonRootObject.put("job_id", rateMyRide.getJob_id());
                jsonRootObject.put("rating", rateMyRide.getRating());
                jsonRootObject.put("driver_id", rateMyRide.getDriverId());

            return jsonRootObject.toString();


	    	}
	}
