package hr.taltevio.data.serialization;

import hr.taltevio.data.core.DataContainer;

import org.json.JSONException;

/**
 * Turns a raw response body into data inside a DataContainer.
 */
public abstract class Deserializer {

	/**
	 * Fills dataContainer from the raw body. A body that is no valid JSON ends in JSONException.
	 */
	public abstract void deserializeProcess(DataContainer dataContainer, String json) throws JSONException;
}
