/*
 * Writes a Subscription as a JSON object holding its token and delivery type. It extends
 * Serializer rather than JsonSerializer, unlike the other serializers here.
 */
package com.taltevio.groundlinktest.generated.serializers;

import com.taltevio.groundlinktest.data.models.Subscription;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.serialization.Serializer;
import hr.taltevio.io.Loggy;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSubscriptionSerializer extends Serializer {

    @Override
    protected String serialize(DataContainer dataContainer) throws JSONException {

        JSONObject jsonObject = new JSONObject();

        Subscription subscription = (Subscription) dataContainer;

        // Only whether a token is set is logged, not the token itself, while the delivery type is
        // logged in full.
        Loggy.data("tokenID set: " + (subscription.getTokenId() != null));
        Loggy.data("deliveryType: " + subscription.getDeliveryType());

        jsonObject.put("token", subscription.getTokenId());
        jsonObject.put("type", subscription.getDeliveryType());

        Loggy.data("SubscriptionSerializer: type " + subscription.getDeliveryType());

        return jsonObject.toString();
    }
}
