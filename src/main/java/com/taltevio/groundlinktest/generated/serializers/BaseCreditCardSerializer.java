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
		CreditCard object = (CreditCard)container;
            JSONObject jsonObject = new JSONObject();
                if (object.getId() != 0)
                    jsonObject.put("id", object.getId());
                jsonObject.put("customer_id", object.getCustomerId());
                jsonObject.put("card_type", object.getCardType());
                jsonObject.put("card_number", object.getCardNumber());
                jsonObject.put("expiration_date", object.getExpirationDate());
                jsonObject.put("security_code", object.getSecurityCode());
                jsonObject.put("billing_zip", object.getBillingZip());
                jsonObject.put("name", object.getName());

            return jsonObject.toString();
	    	}
	}
