/*
 * Parses an error response with a numeric code, an optional message and an optional
 * validation_errors array into a ValidationErrorObject, each array entry becoming a
 * ValidationError with code, message and field. Any JSONException or NumberFormatException
 * discards the whole result and returns null, so one malformed entry loses the top-level code as
 * well.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.errors.ValidationError;
import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.serialization.ErrorDeserializer;
import hr.taltevio.io.Loggy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroundlinkErrorDeserializer extends ErrorDeserializer
{
    @Override
    public ValidationErrorObject deserializeErrors(String rawError, int status)
    {
        // A 204 response with no body means there is no error, so null is returned before any
        // parsing.
        if (status == 204 && rawError == null)
        {
            return null;             
        }
        
        ValidationErrorObject errorObj = new ValidationErrorObject();
        ValidationError validationError = null; 
        
        try
        {
            JSONObject jsonObject = new JSONObject(rawError);
            errorObj.setCode(TypeCaster.toInt(jsonObject.getString("code")));
            // message is optional and becomes an empty string when absent, while a missing code
            // throws.
            errorObj.setMessage(jsonObject.optString("message"));
            
            JSONArray jsonErrors = jsonObject.optJSONArray("validation_errors");            

            // Without a validation_errors array the list is not assigned here.
            if (jsonErrors != null)
            {
                errorObj.validationErrors = new ArrayList<ValidationError>();
                
                for (int i = 0; i < jsonErrors.length(); i++)
                {
                    JSONObject validationErrorJson = jsonErrors.getJSONObject(i);
                    validationError = new ValidationError();
                    validationError.setCode(TypeCaster.toInt(validationErrorJson.getString("code")));
                    validationError.setMessage(TypeCaster.toString(validationErrorJson.getString("message")));                    
                    validationError.setField(TypeCaster.toString(validationErrorJson.getString("field")));
                    errorObj.validationErrors.add(validationError);
                }
            }
            
            Loggy.net("Error deserialization ok");
        }
        catch (NumberFormatException e)
        {                    
            errorObj = null;
        } 
        catch (JSONException e)
        {
            Loggy.net("Error deserialization failed");           
            errorObj = null;
        }
        
        return errorObj;
    }
}
