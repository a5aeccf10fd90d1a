package hr.taltevio.data.core;

/**
 * Listener for interaction in RequestQueue
 */
public interface QueueListener {
	/**
	 * Called from a request thread each time both queues are empty after a request completes.
	 */
	public void afterLast();
}
