/*
 * Static registry of data containers keyed by their unique identifier; registering a second
 * container under the same id replaces the first.
 */
package hr.taltevio.data.core;

import java.util.HashMap;

public class DataMgr {
	private static HashMap<String, DataContainer> stores = new HashMap<String, DataContainer>();

	public static <T> void register(DataContainer store) {
		stores.put( store.getUniqueIdentifier(), store );
	}

	public static DataContainer get( String id ) {
		return stores.get( id );
	}

}
