package hr.taltevio.data.errors;

import java.util.ArrayList;

/**
 * Error of a response: code, message and the validation errors, which stay null when there are none.
 */
public class ValidationErrorObject {
	private int code;
	private String message;

	/**
	 * Null, not an empty list, when the response carries no validation errors; check for null
	 * before iterating.
	 */
	public ArrayList<ValidationError> validationErrors = null;

	public ValidationErrorObject() {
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
}
