package hr.taltevio.io.authentication;

import hr.taltevio.io.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs Google Maps API requests (HMAC-SHA1 of path and query with the URL-safe Base64 key).
 */
public class UrlSigner {
	private byte[] key;

	public UrlSigner(String keyString) {
		// The key comes in the URL-safe alphabet and is mapped to the standard one before
		// decoding.
		key = Base64.decode(keyString.replace('-', '+').replace('_', '/'));
	}

	/**
	 * Signature of path + "?" + query, URL-safe Base64.
	 */
	public String getSignature(String path, String query) throws NoSuchAlgorithmException, InvalidKeyException,
			UnsupportedEncodingException, URISyntaxException {
		// A trailing '&' is dropped, so "a=1&" and "a=1" give the same signature.
		if (query.endsWith("&")) {
			query = query.substring(0, query.length() - 1);
		}
		// The signed text is exactly path + "?" + query; any other encoding of the same URL signs
		// differently.
		String resource = path + '?' + query;

		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		byte[] sigBytes = mac.doFinal(resource.getBytes("UTF-8"));

		// NO_WRAP keeps the signature on one line. Mapping back to '-' and '_' lets it go into a
		// query string without escaping.
		return Base64.encodeBytes(sigBytes).replace('+', '-').replace('/', '_');
	}
}
