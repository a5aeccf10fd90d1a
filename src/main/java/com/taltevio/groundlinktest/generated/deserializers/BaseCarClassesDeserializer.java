/*
 * For each element of a JSON array, passes one new CarClass to processModel with the target
 * container.
 */
package com.taltevio.groundlinktest.generated.deserializers;

public class BaseCarClassesDeserializer extends hr.taltevio.data.serialization.JsonDeserializer {

    @Override
    public void deserialize(final hr.taltevio.data.core.DataContainer dataContainer, final String models) throws org.json.JSONException {

        final org.json.JSONArray  nodesArray = createJsonArrayWithRoot(models, "");
        for (int i = 0; i < nodesArray.length(); i++) {

            // No field is read from the element, so each CarClass is default-constructed and only
            // the element count matters.
            final com.taltevio.groundlinktest.data.models.CarClass model0 = new com.taltevio.groundlinktest.data.models.CarClass();
            processModel(dataContainer, model0);
        }
    }

}
