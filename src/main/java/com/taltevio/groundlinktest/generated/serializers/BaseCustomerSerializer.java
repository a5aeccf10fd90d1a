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
		Customer object = (Customer)container;
            JSONObject jsonObject = new JSONObject();

                jsonObject.put("id", object.getId());
                jsonObject.put("first_name", object.getFirstName());
                jsonObject.put("last_name", object.getLastName());
                jsonObject.put("cell_phone", object.getCellPhone());
                jsonObject.put("email", object.getEmail());
                if (object.getPassword() != null && object.getPassword().length() > 0)
                    jsonObject.put("password", object.getPassword());
                if (object.getInvitationCode() != null && object.getInvitationCode().length() > 0)
                    jsonObject.put("invitation_code", object.getInvitationCode());

            return jsonObject.toString();
	    	}
	}
