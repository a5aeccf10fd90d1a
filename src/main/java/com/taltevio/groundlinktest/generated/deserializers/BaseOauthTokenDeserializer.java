/*
 * Parses one JSON object into an OauthToken, reading access_token, expires_in, refresh_token and
 * user_id as text and converting each through TypeCaster, then passes the model and the target
 * container to the inherited processModel.
 */
package com.taltevio.groundlinktest.generated.deserializers;

import com.taltevio.groundlinktest.data.models.OauthToken;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.TypeCaster;
import hr.taltevio.data.serialization.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOauthTokenDeserializer extends JsonDeserializer
{
    @Override
    public void deserialize(DataContainer dataContainer, String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);
        OauthToken item = new OauthToken();

        // Each key is read with getString, so a missing key throws JSONException before
        // processModel is reached and no model is handed on.
        item.setAccessToken(TypeCaster.toString(jsonObject.getString("access_token")));
        item.setExpiresIn(TypeCaster.toInt(jsonObject.getString("expires_in")));
        item.setRefreshToken(TypeCaster.toString(jsonObject.getString("refresh_token")));
        item.setUserId(TypeCaster.toInt(jsonObject.getString("user_id")));
        processModel(dataContainer, item);
    }
}
