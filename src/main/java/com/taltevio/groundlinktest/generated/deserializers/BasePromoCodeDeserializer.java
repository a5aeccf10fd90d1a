package com.taltevio.groundlinktest.generated.deserializers;

import com.taltevio.groundlinktest.data.models.PromoCode;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePromoCodeDeserializer extends JsonDeserializer
{
    @Override
    public void deserialize(DataContainer dataContainer, String json) throws JSONException
    {
        // Parsed only to reject malformed input; the model has no fields to fill.
        new JSONObject(json);
        PromoCode item = new PromoCode();

        // An empty PromoCode still goes to processModel, so each valid JSON object adds exactly
        // one model.
        processModel(dataContainer, item);
    }
}
