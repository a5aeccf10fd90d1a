/*
 * Deserializer that builds no data: it only formats the raw input with the XML formatter and logs
 * it at info level.
 */
package hr.taltevio.data.core;

import android.util.Log;

import hr.taltevio.data.serialization.Deserializer;
import hr.taltevio.io.IOUtils;

import org.json.JSONException;

public class NoOutputFactory extends Deserializer {

	@Override
	public void deserializeProcess(DataContainer store, String jsonInput)
			throws JSONException {
		Log.i("Main", IOUtils.formatXml( jsonInput ));
	}

}
