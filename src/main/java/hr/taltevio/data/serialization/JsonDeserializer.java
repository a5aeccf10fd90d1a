package hr.taltevio.data.serialization;

import hr.taltevio.data.core.DataContainer;
import hr.taltevio.data.core.Model;
import hr.taltevio.data.core.Store;
import hr.taltevio.io.Loggy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializer for JSON bodies. Subclasses read the body in deserialize and
 * hand each model they build to processModel.
 */
public abstract class JsonDeserializer extends Deserializer {

	public abstract void deserialize(DataContainer dataContainer, String json) throws JSONException;

	@Override
	public void deserializeProcess(DataContainer dataContainer, String json) throws JSONException {
		// Logs which container is being filled, then hands the body to the subclass.
		Loggy.ser("JsonDeserializer: deserializing " + dataContainer.getUniqueIdentifier());
		deserialize(dataContainer, json);
	}

	/**
	 * Array at root, or the whole body when root is empty.
	 */
	protected JSONArray createJsonArrayWithRoot(String json, String root) throws JSONException {
		// An empty root means the body itself is the array. Otherwise the body is an object
		// holding the array under root, e.g. {"rides":[...]}; a missing key throws JSONException.
		if (root.length() == 0) {
			return new JSONArray(json);
		}
		return new JSONObject(json).getJSONArray(root);
	}

	/**
	 * Object at index of array, unwrapped from root when root is not empty.
	 */
	protected JSONObject createJsonObjectWithRoot(JSONArray array, int index, String root) throws JSONException {
		// With a root, each element wraps the object under that key, e.g. [{"ride":{...}}].
		if (root.length() == 0) {
			return array.getJSONObject(index);
		}
		return array.getJSONObject(index).getJSONObject(root);
	}

	/**
	 * Copies model into a singular container, or adds it to a Store.
	 */
	@SuppressWarnings("unchecked")
	protected void processModel(DataContainer container, Model model) {
		// A singular container receives the model's fields and keeps its own identity. Any other
		// container is taken to be a Store, and the model is added to it.
		if (container.isSingular()) {
			model.copyTo((Model) container);
		} else {
			((Store<Model>) container).add(model);
		}
	}
}
