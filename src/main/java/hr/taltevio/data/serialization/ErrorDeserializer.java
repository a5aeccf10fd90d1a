package hr.taltevio.data.serialization;

import hr.taltevio.data.errors.ValidationErrorObject;

/**
 * Reads the errors of a response. Called for every response when set:
 * returns null when the body holds no error.
 */
public abstract class ErrorDeserializer {

	/**
	 * Gets the raw body and status of a response. A non-null result means the response is treated
	 * as an error.
	 */
	public abstract ValidationErrorObject deserializeErrors(String rawError, int status);
}
