/*
 * Estimates a travel time from a routes, legs and steps JSON tree and stores it in a single ETA
 * model handed to the container.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseETADeserializer extends hr.taltevio.data.serialization.JsonDeserializer {


    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONObject jsonObject = new org.json.JSONObject(models);
        // routes must be present. Only the first route is used, and with an empty array eta stays
        // 0 and an ETA of 0 is processed.
        org.json.JSONArray jsonRoutes = jsonObject.getJSONArray("routes");

        int eta = 0;

        if (jsonRoutes.length() > 0) {
            org.json.JSONObject jsonRoutesItem = jsonRoutes.getJSONObject(0);

            org.json.JSONArray jsonLegs = jsonRoutesItem.getJSONArray("legs");
            int legsSize = jsonLegs.length();
            for (int j = 0; j < legsSize; ++j)
            {
                org.json.JSONObject jsonlegsItem = jsonLegs.getJSONObject(j);
                org.json.JSONArray jsonSteps = jsonlegsItem.getJSONArray("steps");
                int stepsSize = jsonSteps.length();
                for (int k = 0; k < stepsSize; ++k)
                {
                    org.json.JSONObject jsonStepsItem = jsonSteps.getJSONObject(k);
                    org.json.JSONObject jsonDuration = jsonStepsItem.getJSONObject("duration");
                    // Sums duration.value over every step of every leg. Each leg needs a steps
                    // array and each step a duration object, or JSONException ends parsing.
                    eta += hr.taltevio.data.core.TypeCaster.toInt(jsonDuration.getString("value"));
                }
            }
        }

        final com.taltevio.groundlinktest.data.models.ETA model0 = new com.taltevio.groundlinktest.data.models.ETA();

        // Worked example: step values 300 and 500 sum to 800, which is scaled by 1.5 to 1200.0 and
        // then divided by ETA.SECONDS_IN_MINUTE; the int cast drops any fraction.
        model0.setEstimatedTime((int)( eta * 1.5 / com.taltevio.groundlinktest.data.models.ETA.SECONDS_IN_MINUTE ));

        processModel(dataContainer, model0);
    }

}
