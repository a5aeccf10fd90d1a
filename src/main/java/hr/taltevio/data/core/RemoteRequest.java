/*
 * Wraps either a runnable or a boolean-returning callable, together with the priority that orders
 * it in the pending queue.
 */
package hr.taltevio.data.core;

/**
 * Encapsulate Requests from RequestQueue
 */
public class RemoteRequest {
	private Runnable runnable;
	private RequestCallable<Boolean> callable;
	private int priority;
	
	public RemoteRequest( Runnable rp, int priority ) {
		this.priority = priority;
		runnable = rp; 
	}
	
	/**
	 * Each constructor sets one work field; the other stays null.
	 */
	public RemoteRequest( RequestCallable<Boolean> callable, int priority  ) {
		this.priority = priority;
		this.callable = callable;
	}
	
	public Runnable getRunnable() {
		return runnable;
	}
	
	public RequestCallable<Boolean> getCallable() {
		return callable;
	}
	
	public int getPriority() {
		return priority;
	}

}
