/*
 * Authenticates a request by adding the stored key and value to the proxy as one request
 * parameter.
 */
package hr.taltevio.io.authentication;

import hr.taltevio.data.proxies.HttpProxy;

public class ApiKeyAuthentication extends AuthenticationScheme{

	String key, value;
	
	public ApiKeyAuthentication(String key, String value){
		this.key=key;
		this.value=value;
	}
	
	@Override
	public void setup(HttpProxy proxy) {
		proxy.addParam(key,value);
	}

}
