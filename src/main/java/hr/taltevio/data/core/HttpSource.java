/*
 * Writable source that builds an HTTP proxy for a data container, with JSON as its content type
 * and the HTTP method passed in.
 */
package hr.taltevio.data.core;

import android.content.Context;

import hr.taltevio.data.proxies.HttpProxy;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.RestClient;

public class HttpSource extends WritableSource {

	public HttpSource(String url, Format format, Context context, RestClient.HttpMethod httpMethod) {
		super(url, format, context);
		this.httpMethod = httpMethod;
		contentType = "application/json";
	}
	
	@Override
	public Proxy createProxy(DataContainer dataContainer) {
		HttpProxy httpProxy = new HttpProxy(this, dataContainer);
		// Passes this source's current content type to the proxy it returns.
		httpProxy.setContentType(this.contentType);
		return httpProxy;
	}
}
