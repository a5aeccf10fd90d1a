/*
 * Source that adds a serializer and an HTTP method to the readable settings, with GET as the
 * default method.
 */
package hr.taltevio.data.core;

import android.content.Context;

import hr.taltevio.data.serialization.Serializer;
import hr.taltevio.io.RestClient;

/**
 * Source that can also be written to, using a serializer and an HTTP method.
 */
public abstract class WritableSource extends ReadableSource {
    protected RestClient.HttpMethod httpMethod;
    protected Serializer serializer;

    public static WritableSource create( String url, Format format, Context context, RestClient.HttpMethod httpMethod ) {
        WritableSource source = null;

        if( url.matches(".*http://.*") || url.matches(".*https://.*") ) {
            source = new HttpSource( url, format, context, httpMethod );
        }

        return source;
    }

    public WritableSource( String url, Format format, Context context ) {
		super( url, format, context );
		// Subclasses may override this default, as HttpSource does with its constructor argument.
		httpMethod = RestClient.HttpMethod.GET;
	}

	public Serializer getSerializer() {
		return serializer;
	}
	public void setSerializer( Serializer serializer ) {
		this.serializer = serializer; 
	}

	public RestClient.HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod( RestClient.HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}	
}
