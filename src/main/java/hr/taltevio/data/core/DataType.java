package hr.taltevio.data.core;

/**
 * Base type for values that can check their own validity.
 */
public abstract class DataType {

	
	public abstract boolean isValid();
}
