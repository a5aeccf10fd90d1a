/*
 * Writes one CreditCard as a flat JSON object with snake_case keys that follow its getters. Any
 * container whose isSingular() is false is rejected with a RuntimeException first.
 */
package com.taltevio.groundlinktest.generated.serializers;

import com.taltevio.groundlinktest.data.models.CreditCard;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCreditCardSerializer extends JsonSerializer {
	    	@Override
	    	protected String serialize(DataContainer container) throws JSONException {
    		
    		if (!container.isSingular()) {
	    			throw new RuntimeException("Serialization of stores not yet supported");
	    		}
		CreditCard creditCard = (CreditCard)container;
            JSONObject jsonObject = new JSONObject();
                // An id of 0 leaves the "id" key out entirely, while every other field is still
                // written.
                if (creditCard.getId() != 0)
                    jsonObject.put("id", creditCard.getId());
                jsonObject.put("customer_id", creditCard.getCustomerId());
                jsonObject.put("card_type", creditCard.getCardType());
                jsonObject.put("card_number", creditCard.getCardNumber());
                jsonObject.put("expiration_date", creditCard.getExpirationDate());
                jsonObject.put("security_code", creditCard.getSecurityCode());
                jsonObject.put("billing_zip", creditCard.getBillingZip());
                jsonObject.put("name", creditCard.getName());

            return jsonObject.toString();
	    	}
	}
