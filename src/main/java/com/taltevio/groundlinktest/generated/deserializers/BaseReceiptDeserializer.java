/*
 * Builds a Receipt from one JSON object and fills its charges Store from the nested charges array,
 * one Charge per element. The charges go into the receipt's own Store before the receipt is handed
 * to processModel with the caller's container, so the receipt arrives there with its charges
 * already filled.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import com.taltevio.groundlinktest.data.models.Charge;
import com.taltevio.groundlinktest.data.models.Receipt;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Store;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseReceiptDeserializer extends JsonDeserializer
{
    @Override
    public void deserialize(DataContainer dataContainer, String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);
        Receipt item = new Receipt();

        item.setId(TypeCaster.toInt(jsonObject.getString("id")));
        item.setType(TypeCaster.toInt(jsonObject.getString("type")));
        item.setCarClass(TypeCaster.toString(jsonObject.getString("car_class")));
        // job_id is read with optString, which gives an empty string when the key is absent
        // instead of throwing as getString does for the other keys.
        item.setJobId(TypeCaster.toInt(jsonObject.optString("job_id")));

        item.charges = new Store<Charge>();
        // getString returns the nested array as JSON text, which deserializeCharges parses again
        // with JSONArray.
        this.deserializeCharges(item.charges, jsonObject.getString("charges"));

        processModel(dataContainer, item);
    }
    
    public void deserializeCharges(DataContainer dataContainer, String json) throws JSONException
    {
        JSONArray jsonArray = new JSONArray(json);
        Charge item = null;

        int nCharges = jsonArray.length();
        for (int i = 0; i < nCharges; i++)
        {
            item = new Charge();
                
            JSONObject jsonObject = jsonArray.getJSONObject(i);            
            item.setName(TypeCaster.toString(jsonObject.getString("name")));
            item.setValue(TypeCaster.toFloat(jsonObject.getString("value")));
            // Each Charge is processed into the container given, here the receipt's Store, once
            // per array element; an empty array leaves the Store empty.
            processModel(dataContainer, item);
        }
        
    }
}
