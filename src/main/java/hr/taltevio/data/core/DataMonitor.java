/*
 * Relays load lifecycle events from a proxy to one registered load listener, and carries an error
 * code and validation error from setError to afterLoad. Both beforeLoad and afterLoad take the
 * context from the explicit proxy, or from the container's own proxy when none was given. When
 * that context is an Activity they post the callback to its UI thread; otherwise they call it
 * directly. A nonzero status makes afterLoad report onError instead of afterLoad, and then resets
 * the error state.
 */
package hr.taltevio.data.core;

import android.app.Activity;

import hr.taltevio.data.errors.ValidationErrorObject;
import hr.taltevio.data.listeners.LoadListener;
import hr.taltevio.data.proxies.Proxy;
import hr.taltevio.io.Loggy;

/*
 * Notifies the load listener, on the UI thread when the source context is an Activity.
 */
public class DataMonitor {
	
	private Proxy proxy;
	private DataContainer store;
	private LoadListener storeListener;
	private int statusCode;
	private ValidationErrorObject errorObject;
	
	public DataMonitor( DataContainer dataContainer ) {
		store = dataContainer;
		proxy = null;
		statusCode = 0;
		errorObject = null;
	}
	
	public DataMonitor( DataContainer dataContainer, Proxy proxy ) {
		store = dataContainer;
		this.proxy = proxy;
		statusCode = 0;
		errorObject = null;
	}

	public void beforeLoad() {
		Activity activity = null;
		
		// Without an explicit proxy, the container's proxy field supplies the source, so it must
		// already be set or this dereference throws.
		if( proxy == null ) {
			if( store.proxy.getReadableSource().getContext() instanceof Activity ) {
				activity = (Activity) store.proxy.getReadableSource().getContext();
			}
		} else {
			if( proxy.getReadableSource().getContext() instanceof Activity ) {
				activity = (Activity) proxy.getReadableSource().getContext();
			}
		}
		
		if( activity != null ) {
			// The listener is read when the runnable runs, not when it is posted, so a
			// clearListener call in between suppresses the callback.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( storeListener != null ) {
						storeListener.beforeLoad(store);
					}
				}
			});
		} else { // No activity
			if( storeListener != null ) {
				storeListener.beforeLoad( store );
			}
		}
	}
	
	public void afterLoad() {
		Activity activity = null;
		
		if( proxy == null ) {
			if( store.proxy.getReadableSource().getContext() instanceof Activity ) {
				activity = (Activity) store.proxy.getReadableSource().getContext();	
			}
		} else {
			if( proxy.getReadableSource().getContext() instanceof Activity ) {
				activity = (Activity) proxy.getReadableSource().getContext();
			}
		}
		
		if( activity != null ) {
			Loggy.data("DataMonitor. has Activity");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if( storeListener != null ) {
						// Zero means success; a nonzero code from setError switches this load to
						// the error callback once, since the state is cleared after reporting.
						if( statusCode != 0 ) {
							storeListener.onError( errorObject, statusCode );
							errorObject = null;
							statusCode = 0;
						} else { 
							storeListener.afterLoad( store );
						}
					}
				}
			});
		} else { // No activity
			Loggy.data("DataMonitor. no Activity");
			if( storeListener != null ) {
				if( statusCode != 0 ) {
					storeListener.onError( errorObject, statusCode );
					errorObject = null;
					statusCode = 0;
				} else { 
					storeListener.afterLoad( store );
				}
			}
		}
	}
	public void setError( int errorNum, ValidationErrorObject validationError ) {
		statusCode = errorNum;
		errorObject = validationError;
	}
	public int getError() {
		return statusCode;
	}
	public void setListener( LoadListener storeListener ) {
		this.storeListener = storeListener;
	}
	public void clearListener() {
		storeListener = null;
	}
	public LoadListener getListener() {
		return storeListener;
	}
	
}
