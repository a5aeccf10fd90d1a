/*
 * Plain holder of one validation error's numeric code, its message text and the name of the field
 * it concerns, filled through setters after the no-argument constructor.
 */
package hr.taltevio.data.errors;

/**
 * A single validation error of a response.
 */
public class ValidationError {
	private int code;
	private String message;
	private String field;

	public ValidationError() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setField(String field) {
		this.field = field;
	}
}
