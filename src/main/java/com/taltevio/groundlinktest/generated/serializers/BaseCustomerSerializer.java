/*
 * Writes one Customer as a flat JSON object. The id, names, cell phone and email are always
 * included, and the password and invitation code are added only when they hold text.
 */
package com.taltevio.groundlinktest.generated.serializers;

import com.taltevio.groundlinktest.data.models.Customer;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCustomerSerializer extends JsonSerializer {
	    	@Override
	    	protected String serialize(DataContainer container) throws JSONException {
    		
    		if (!container.isSingular()) {
	    			throw new RuntimeException("Serialization of stores not yet supported");
	    		}
		Customer customer = (Customer)container;
            JSONObject jsonObject = new JSONObject();

                jsonObject.put("id", customer.getId());
                jsonObject.put("first_name", customer.getFirstName());
                jsonObject.put("last_name", customer.getLastName());
                jsonObject.put("cell_phone", customer.getCellPhone());
                jsonObject.put("email", customer.getEmail());
                // Both checks treat null and the empty string alike: either one leaves the key
                // out, so only a non-empty password or invitation code reaches the JSON.
                if (customer.getPassword() != null && customer.getPassword().length() > 0)
                    jsonObject.put("password", customer.getPassword());
                if (customer.getInvitationCode() != null && customer.getInvitationCode().length() > 0)
                    jsonObject.put("invitation_code", customer.getInvitationCode());

            return jsonObject.toString();
	    	}
	}
