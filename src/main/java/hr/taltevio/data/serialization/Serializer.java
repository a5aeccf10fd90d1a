/*
 * Template for body builders: serializeProcess logs the container's unique identifier, then
 * delegates to the subclass's serialize, whose JSONException reaches the caller unchanged.
 */
package hr.taltevio.data.serialization;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.io.Loggy;

import org.json.JSONException;

/**
 * Builds the request body from a DataContainer.
 */
public abstract class Serializer {

	public String serializeProcess(DataContainer container) throws JSONException {
		Loggy.ser("Serializer: serializing " + container.getUniqueIdentifier());
		return serialize(container);
	}

	protected abstract String serialize(DataContainer container) throws JSONException;
}
