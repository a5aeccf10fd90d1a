/*
 * Holds request parameters and header values in two separate string maps, which are handed to
 * callers directly, and can render the parameters as a URL-encoded query string.
 */
package hr.taltevio.data.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Params {
	private HashMap<String, String> pairs;
	private HashMap<String, String> headerPairs;
	
	public Params() {
		pairs = new HashMap<String, String>();
		headerPairs = new HashMap<String, String>();
	}
	
	public void merge() {
		
	}
	
	public void set( String key, String value ) {
		// Setting an existing key replaces its value.
		pairs.put( key, value );
	}
	
	public void set( String key, int value ) {
		set( key, value + "" );
	}
	
	public String get( String key ) {
		return pairs.get( key );
	}
	
	public void setHeader( String key, String value ) {
		headerPairs.put( key, value );
	}

	public String getHeader( String headerKey ) {
		return headerPairs.get( headerKey );
	}
	
	public HashMap<String, String> getPairs() {
		return pairs;
	}
	
	/**
	 * Builds a query string from the params, with the values url encoded.
	 */
	public String getQueryString() {
		Iterator it;
		String PARSED_PARAMS = "";
		
		it = pairs.entrySet().iterator();
		
		// Each pair is appended as key=value plus an ampersand, with only the value encoded, so
		// a=1 and b="x y" give a=1&b=x+y&; no params give an empty string, and the order follows
		// the hash map.
		while( it.hasNext() ) {
			Map.Entry pairsElement = (Map.Entry) it.next();
			
			try {
				PARSED_PARAMS += pairsElement.getKey() + "=" +
	            				URLEncoder.encode(
	            						(String) pairsElement.getValue(), "UTF-8") +
	            				"&";
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return PARSED_PARAMS;
    }

	/**
	 * @return the headerParams
	 */
	public HashMap<String, String> getHeaderParams() {
		return headerPairs;
	}
}
