/*
 * Signs a request by adding the username as the client parameter, then computing a signature from
 * the proxy's path and query with a UrlSigner keyed by the secret, and attaching that signature to
 * the proxy. Checked failures are only printed, so the request then goes on without a signature.
 */
package hr.taltevio.io.authentication;

import android.util.Log;

import hr.taltevio.data.proxies.HttpProxy;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public class GoogleApiAuthentication extends AuthenticationScheme{
	private String username, secretKey;

	public GoogleApiAuthentication(String username, String secretKey) {
		this.username=username;
		this.secretKey=secretKey;
	}

	@Override
	public void setup(HttpProxy proxy) {
        Log.e("Job test","Setup google API auth");
        // This is added before the path and query are read below, so that the query handed to the
        // signer can include it.
        proxy.addParam("client", username);
		String urlString=proxy.getUrlWithParams();

		try {
			URL url = new URL(urlString);
             UrlSigner signer = new UrlSigner(secretKey);
             // Sign requests
             Log.e("Job test", "path: "+proxy.getPath());
             Log.e("Job test", "query: "+proxy.getQuery());
             // The signature is computed from the path and query separately rather than from the
             // full URL string built above.
             String signature = signer.getSignature(proxy.getPath(),proxy.getQuery());
             Log.e("Job test", "signature: "+signature);
             proxy.addGoogleApiSignature(signature);
             Log.e("Job test","Google API auth setup complete");
		} catch (MalformedURLException e1) {
			// In each catch, setup returns normally, and the caller gets no signal that the
			// signature was not added.
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
	}

}
