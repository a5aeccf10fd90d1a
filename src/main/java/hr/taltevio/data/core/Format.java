package hr.taltevio.data.core;

/**
 * List of all supported Formats.
 */
public enum Format {
	JSON,
	XML,
	SOAP
}
