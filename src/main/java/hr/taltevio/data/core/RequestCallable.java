package hr.taltevio.data.core;

/**
 *  Return value for requests from RequestQueue
 */
public interface RequestCallable<V> {
	 /**
	  * isFirst and isLast mark the first and final attempt; returning true stops further attempts.
	  */
	 V call(boolean isFirst, boolean isLast) throws Exception;
}
