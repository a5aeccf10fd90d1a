/*
 * Base for data sources: holds the URL, format, context, deserializers, authentication flag and
 * content type, and leaves building the matching proxy to subclasses. The static create factory
 * picks a subclass from the URL scheme. Subclasses supply createProxy, which
 * DataContainer.setReadSource calls to obtain its proxy.
 */
package hr.taltevio.data.core;

import android.content.Context;

import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.data.serialization.Deserializer;
import hr.taltevio.data.serialization.ErrorDeserializer;
import hr.taltevio.io.RestClient;

/**
 * Source of data.
 */
public abstract class ReadableSource {
    protected String url;
    protected Format format;
    protected Context context;
    protected Deserializer deserializer;
    protected ErrorDeserializer errorDeserializer;
    protected boolean hasAuthentication;
    protected String contentType = "application/json";

	public ReadableSource( String url, Format format, Context context ) {
        this.url = url;
        this.format = format;
        this.context = context;
        hasAuthentication = false;
    }

    public abstract Proxy createProxy(DataContainer dataContainer);

    public static ReadableSource create( String url, Format format, Context context ) {
        ReadableSource readSource = null;

        if( url.startsWith("http://") || url.startsWith("https://") ) {
            readSource = new HttpSource( url, format, context, RestClient.HttpMethod.GET );
        }
		
		return readSource;
	}

	public boolean isRemote(){
		return getUrl().matches(".*http.*");
	}

	public String getUrl() {
		return url;
	}

	public void setUrl( String url ) {
		this.url = url;
	}	

	public Format getFormat() {
		return format;
	}

	public void setFormat( Format format ) {
		this.format = format;
	}

	public Deserializer getDeserializer() {
		return deserializer;
	}

	public void setDeserializer( Deserializer deserializer ) {
		this.deserializer = deserializer;
	}

	public boolean hasAuthentication() {
		return hasAuthentication;
	}

	public void setHasAuthentication(boolean hasAuthentication) {
		this.hasAuthentication = hasAuthentication;
	}

	public Context getContext() {
		return context;
	}

	public void setContext( Context context ) {
		this.context = context;
	}

	public void setContentType( String contentType ) {
		this.contentType = contentType;
	}

	public String getMethod() {
		// Returns the URL itself, not an HTTP method name.
		return getUrl();
	}
	
	@Override

	public String toString() {
		return "Source, url: " + url + ", format: " + format;
	}

	/**
	 * Same effect as setHasAuthentication.
	 */
	public void setAuthenticate(boolean authenticate) {
		hasAuthentication = authenticate;
	}

	public ErrorDeserializer getErrorDeserializer() {
		return errorDeserializer;
	}

	public void setErrorDeserializer(ErrorDeserializer errorDeserializer) {
		this.errorDeserializer = errorDeserializer;
	}

}
