/*
 * Two stateless helpers. One reads a whole stream into memory in 1 KB chunks and decodes it as
 * UTF-8, closing the stream whether the read succeeds or fails. The other re-indents XML through
 * the JDK Transformer with two spaces per level and returns the input unchanged when it cannot be
 * transformed.
 */
package hr.taltevio.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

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
			try {
				in.close();
			} catch (IOException closeError) {
			}
			// A read failure is logged and reported as null, so callers must check the result
			// before using it.
			return null;
		}
	}

	/**
	 * Indents an XML document for the log; input that is no XML is returned as it is.
	 */
	public static String formatXml(String input) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter output = new StringWriter();
			transformer.transform(new StreamSource(new StringReader(input)), new StreamResult(output));
			return output.toString();
		} catch (TransformerException e) {
			return input;
		}
	}
}
