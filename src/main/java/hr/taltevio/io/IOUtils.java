package hr.taltevio.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IOUtils {

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public static String convertStreamToString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Loggy.net("IOUtils: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Indents a JSON body for the log; other input is returned as it is.
	 */
	public static String formatXml(String input) {
		try {
			if (input.trim().startsWith("[")) {
				return new JSONArray(input).toString(2);
			}
			return new JSONObject(input).toString(2);
		} catch (JSONException e) {
			return input;
		}
	}
}
