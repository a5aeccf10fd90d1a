/*
 * Orders remote requests by descending priority, so a priority queue using it hands out
 * higher-priority requests first.
 */
package hr.taltevio.data.comparators;

import hr.taltevio.data.core.RemoteRequest;

import java.util.Comparator;

/**
 * Compare priority of the RemoteRequests in RequestQueue
 */
public class RemoteRequestComparator implements Comparator<RemoteRequest> {

	@Override
	public int compare(RemoteRequest arg0, RemoteRequest arg1) {
		// Priority 5 against 2 gives -1, which puts the 5 ahead; equal priorities give 0.
		return arg0.getPriority() > arg1.getPriority() ? -1 : arg0.getPriority()<arg1.getPriority() ? 1:0;
	}

}
