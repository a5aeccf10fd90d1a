/*
 * Builds a flat JSON object from a singular container: each configured snake_case key becomes a
 * getter name, and the getter is called by reflection. Stores are refused with a RuntimeException,
 * and the no-argument constructor gives no keys, so its output is {}.
 */
package hr.taltevio.data.serialization;

import hr.taltevio.data.core.DataContainer;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializes a model into a flat JSON object holding the given keys.
 * Each key (first_name) is read through the model's getter (getFirstName).
 */
public class JsonSerializer extends Serializer {
	private String[] keys;

	public JsonSerializer() {
		keys = new String[0];
	}

	public JsonSerializer(String... keys) {
		this.keys = keys;
	}

	@Override
	protected String serialize(DataContainer container) throws JSONException {
		if (!container.isSingular()) {
			throw new RuntimeException("Serialization of stores not yet supported");
		}

		JSONObject jsonObject = new JSONObject();
		for (String key : keys) {
			jsonObject.put(key, getValue(container, key));
		}
		return jsonObject.toString();
	}

	private Object getValue(DataContainer container, String key) throws JSONException {
		StringBuilder name = new StringBuilder();
		// first_name splits into first and name, giving FirstName; empty parts are skipped, so _id
		// gives Id.
		for (String part : key.split("_")) {
			if (part.length() > 0) {
				name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		try {
			Method getter;
			// getX is tried before isX, so pending resolves to isPending. Any failure, including
			// an exception thrown by the getter, becomes a JSONException naming the key.
			try {
				getter = container.getClass().getMethod("get" + name);
			} catch (NoSuchMethodException e) {
				getter = container.getClass().getMethod("is" + name);
			}
			return getter.invoke(container);
		} catch (Exception e) {
			throw new JSONException("No value for " + key);
		}
	}
}
