/*
 * Turns a booking error body into a ValidationErrorObject holding one ValidationError, with code
 * and message, per entry of its error array. It returns null when the body has no error array or
 * when any parse step fails, and the status argument is not consulted.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.errors.ValidationError;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.serialization.ErrorDeserializer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingErrorDeserializer extends ErrorDeserializer
{
    @Override
    public ValidationErrorObject deserializeErrors(String rawError, int status)
    {
        ValidationErrorObject errorHolder = new ValidationErrorObject();
        errorHolder.validationErrors = new ArrayList<ValidationError>();
        ValidationError item = null;
        
        try
        {
            JSONObject jsonObject = new JSONObject(rawError);
            JSONArray array = jsonObject.optJSONArray("error");

            
            // An empty error array still returns a holder with an empty list; a body of
            // {"error":[{"code":"12","message":"x"}]} gives a list of one error with code 12 and
            // message x.
            if (array != null)
            {
                int nErrors = array.length();
                for (int i = 0; i < nErrors; i++)
                {
                    JSONObject jsonError = array.getJSONObject(i);
                    item = new ValidationError();            
                    item.setCode(TypeCaster.toInt(jsonError.getString("code")));
                    item.setMessage(TypeCaster.toString(jsonError.getString("message")));
                    errorHolder.validationErrors.add(item);
                }
                
                return errorHolder;
            }
            else
            {
                return null;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
