/*
 * Base for authentication schemes, each of which prepares an HttpProxy in setup; one static scheme
 * can also be kept as the global one.
 */
package hr.taltevio.io.authentication;

import hr.taltevio.data.proxies.HttpProxy;

/**
 * Class which implements various authentication strategies
 *
 */
public abstract class AuthenticationScheme {

	public static AuthenticationScheme globalScheme=null;
	
	
	/**
	 * Replaces any previously stored global scheme, and passing null clears it.
	 */
	public static void setGlobal(AuthenticationScheme scheme){
		globalScheme=scheme;
	}
	public abstract void setup(HttpProxy proxy);

}
