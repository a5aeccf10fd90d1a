/*
 * Writes a Cancellation as a flat JSON object whose only key is "job_id". Unlike most serializers
 * here, it casts the container without first calling isSingular().
 */
package com.taltevio.groundlinktest.generated.serializers;

import com.taltevio.groundlinktest.data.models.Cancellation;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCancellationSerializer extends JsonSerializer {
	    	@Override
	    	protected String serialize(DataContainer container) throws JSONException {
    		
		Cancellation cancellation = (Cancellation)container;
            JSONObject jsonRoot = new JSONObject();
            jsonRoot.put("job_id", cancellation.getJobId());

            return jsonRoot.toString();
	    	}
	}
