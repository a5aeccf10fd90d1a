package hr.taltevio.io;

/**
 * Base64 encoding and decoding, done by android.util.Base64.
 */
public class Base64 {

	/**
	 * Encodes bytes on a single line (no line breaks), as a header value needs.
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		// DEFAULT accepts line breaks but only the standard alphabet. URL-safe text must have '-'
		// and '_' mapped to '+' and '/' first, as UrlSigner does.
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
