/*
 * Authenticates requests by setting the Authorization header to the access key with an "OAuth2 "
 * prefix.
 */
package hr.taltevio.io.authentication;

import hr.taltevio.data.proxies.HttpProxy;
import hr.taltevio.io.Loggy;

public class OAuth2Authentication extends AuthenticationScheme {
	
	private String accessKey;
	

	/**
	 * The key is stored as given and sent unchanged on every setup call.
	 */
	public OAuth2Authentication(String accessKey) {
		this.accessKey=accessKey;
		
	}

	@Override
	public void setup(HttpProxy proxy) {
		Loggy.net("Setting up Oauth 2 authentication");
		proxy.setHeader("Authorization", "OAuth2 "+accessKey);
	}

}
