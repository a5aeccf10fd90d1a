package hr.taltevio.data.core;

import android.content.Context;

import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.HttpProxy;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;
import hr.taltevio.io.authentication.AuthenticationScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base container for data that is loaded through a Proxy.
 * Collects the errors reported for its responses.
 */
public abstract class DataContainer {

	/**
	 * This is the key DataMgr registers the container under. It stays null when the no-arg
	 * constructor is used.
	 */
	String ___uniqueIdentifier;
	protected boolean isLoaded;
    protected boolean isDirty;
    protected boolean notifyOnDataChange;

    protected Proxy proxy = null;
    protected boolean isLoading = false;

    public ArrayList<Error> errors = new ArrayList<Error>();
    
	/**
	 * Replaces the proxy with a new one that the source binds to this container. Call it before
	 * any load, cancel or authentication call, since proxy is null until then.
	 */
	public void setReadSource(ReadableSource source) {
		proxy = source.createProxy(this);
	}

	/**
	 * Does not register with DataMgr and leaves the identifier null.
	 */
	public DataContainer() {
	}

	public DataContainer(String uniqueIdentifier) {
		this();
		___uniqueIdentifier = uniqueIdentifier;
		isLoaded = false;
		// Registers only after the identifier is set, because DataMgr keys on it. A later
		// container with the same identifier replaces this one in the registry.
		DataMgr.register(this);
	}

	/**
     * Load Data async.
     *
     * @param context   Context from which the load is made.
     * @param listener Listener that will be notified on status change
     * */    
    public void loadAsync(Context context, LoadListener listener) {
    	// A null context makes this a no-op: no load starts and isLoaded is unchanged.
    	if(context != null){
	    	Loggy.data("Loading async store " + getUniqueIdentifier());
	    	proxy.loadAsync(context, listener);
	    	// Set once proxy.loadAsync returns, which need not mean the data has arrived.
	    	isLoaded = true;
    	}
    }

	public void loadAsync(Context context, Params params, LoadListener listener) {
        // Params are added even when the context is null and the load is then skipped.
        addAllParams(proxy, params);
		loadAsync( context, listener );
    }    
    
    /**
     * Loads the Data
     *
     * @return no return value
     * */
    public void load(){
    	Loggy.data("Loading store: " + getUniqueIdentifier() );    	
    	proxy.load();
    	isLoaded = true;
    }
    
    public void load( Params params ) {
        addAllParams(proxy, params);
		load();
    }
    
    /**
     * Add a key-value pair to a proxy.
     *
     * @param proxy
     * @param params
     * @return no return value
     * */
    
    public void addAllParams(Proxy proxy, Params params) {
        // Any non-empty pairs or headers need an HttpProxy, or the cast throws ClassCastException.
        // With empty Params nothing is cast.
        HashMap<String, String> pairs = params.getPairs();

        Iterator it = pairs.entrySet().iterator();
        while( it.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry) it.next();
            Loggy.net(("Adding param: " + pair.getKey() + ", " + pair.getValue()));

            ((HttpProxy)proxy).addParam( pair.getKey(), pair.getValue() );
        }

        // Headers go through setHeader, kept apart from the request params.
        HashMap<String, String> headerPairs = params.getHeaderParams();
        Iterator itHeaders = headerPairs.entrySet().iterator();
        
        while( itHeaders.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry) itHeaders.next();
            ((HttpProxy)proxy).setHeader( pair.getKey(), pair.getValue() );
        }
     }
    
    /**
     * Add a key-value pair to a proxy.
     *
     * @param params
     * @param proxy
     * @return no return value
     * */
    
    public void addAllParams(Params params, HttpProxy proxy) {
        // Copies only the pairs; headers in params are not applied by this overload.
        HashMap<String, String> hash = params.getPairs();

        Iterator it = hash.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> pairs = (Map.Entry) it.next();
            proxy.addParam( pairs.getKey(), pairs.getValue() );
        }
    }

    /** Data has been changed*/
	protected void dataChanged() {
		// While notifyOnDataChange is off (its default), isDirty stays set so
		// endDataChangeTransaction can replay the change.
		isDirty = true;
        if( notifyOnDataChange ) {
            // TODO implement notify store listeners
            isDirty = false;
        }
	}

    /** Get Unique identifier**/
    public String getUniqueIdentifier() {
        return ___uniqueIdentifier;
    }

    /**
     * Sets the authentication scheme on the proxy.
     *
     * @param authSchema
     * */
    public void setAuthenticationScheme(AuthenticationScheme authSchema) {
    	// Needs a read source set first; proxy is null until setReadSource.
    	proxy.setAuthenticationScheme(authSchema);
    }
    
    /** Return DataContainer model*/
    public abstract String inspect();

    /** Return DataContainer source*/
    public ReadableSource getSource() {
        return proxy.getReadableSource();
    }
    
    /** Return DataContainer is singular*/
    public abstract boolean isSingular();
    
    /** Clear DataContainer data*/
    public abstract void clear();

	/**
     * Add error to the response.
     *
     * @param response
     * @return no return value
     * */  
	
	public void addError(Error response) {
		errors.add(response);
	}
	
    /** Print all errors*/
	public String printErrors() {
		// Entries are joined with no separator; an empty error list gives an empty string.
		String errMsg = "";
		
		for( Error e : errors ) {
			errMsg += e.title + " - " + e.body;
		}
		
		return errMsg;
	}

    /** Cancel loading on the proxy*/
    public void cancelLoad() {
        // Does nothing when no read source was ever set.
        if (proxy != null) {
            proxy.cancel();
        }
    }
}
