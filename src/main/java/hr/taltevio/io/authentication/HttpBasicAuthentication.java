/*
 * Adds an HTTP Basic Authorization header made from the username and password joined by a colon
 * and Base64-encoded.
 */
package hr.taltevio.io.authentication;

import hr.taltevio.data.proxies.HttpProxy;
import hr.taltevio.io.Base64;

public class HttpBasicAuthentication extends AuthenticationScheme {
	
	String username="YOUR_USERNAME", password="YOUR_PASSWORD";

	/* (non-Javadoc)
	 * @see hr.taltevio.io.authentication.AuthenticationScheme#setup(hr.taltevio.data.proxies.HttpProxy)
	 */
	@Override
	public void setup(HttpProxy proxy) {
		// For example, user a and password b give "a:b", which is sent as "Basic YTpi".
		proxy.setHeader("Authorization", "Basic "+Base64.encodeBytes((username+":"+password).getBytes()));

	}

}
