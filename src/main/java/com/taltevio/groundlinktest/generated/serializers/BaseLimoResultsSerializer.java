/*
 * Throws a RuntimeException for any container whose isSingular() is false; for a singular
 * container it returns null instead of JSON text.
 */
package com.taltevio.groundlinktest.generated.serializers;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;

public class BaseLimoResultsSerializer extends JsonSerializer {
	    	@Override
	    	protected String serialize(DataContainer container) throws JSONException {
    		
    		if (!container.isSingular()) {
	    			throw new RuntimeException("Serialization of stores not yet supported");
	    		}
            return null;
	    	}
	}
