package com.taltevio.groundlink.utils;

/**
 * Validation of the values the forms take. Types: 1 mobile number, 2 email, 3 first name, 4 last name,
 * 5 invitation or promo code, 6 password, 8 flight number.
 */
public class Field {

	public static final int MIN_PASSWORD_LENGTH = 6;
	public static final int MIN_PHONE_DIGITS = 10;

	/**
	 * @return null if the value is valid, otherwise the message to show
	 */
	public static String validate(int type, String value) {
		// null is treated as empty, and every check applies to the trimmed value.
		if (value == null) {
			value = "";
		}
		value = value.trim();
		switch (type) {
		case 1:
			// Needs at least 10 digits and no characters other than digits, spaces, ( ) + . and -.
			if (value.replaceAll("[^0-9]", "").length() < MIN_PHONE_DIGITS || !value.matches("[0-9 ()+.-]+")) {
				return "Please enter a valid mobile number";
			}
			break;
		case 2:
			if (value.length() == 0) {
				return "Please enter your email address";
			}
			// Needs exactly one @, a dot somewhere after it, and no whitespace.
			if (!value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return "Please enter a valid email address";
			}
			break;
		case 3:
			if (value.length() == 0) {
				return "Please enter your first name";
			}
			break;
		case 4:
			if (value.length() == 0) {
				return "Please enter your last name";
			}
			break;
		case 5:
			// the code is optional
			if (value.length() > 0 && !value.matches("[A-Za-z0-9]+")) {
				return "The code can contain only letters and numbers";
			}
			break;
		case 6:
			if (value.length() < MIN_PASSWORD_LENGTH) {
				return "The password must have at least " + MIN_PASSWORD_LENGTH + " characters";
			}
			break;
		// An empty value fails, because at least one digit is required.
		case 8:
			if (!isNumerical(value)) {
				return "Please enter a valid flight number";
			}
			break;
		}
		// A type without a case, such as 7, always counts as valid.
		return null;
	}

	/**
	 * @return as many dots as the value has characters
	 */
	public static String mask(String value) {
		if (value == null) {
			return "";
		}
		// "." does not match line terminators, so newlines are kept unmasked.
		return value.replaceAll(".", "\u2022");
	}

	public static boolean isNumerical(String value) {
		return value != null && value.matches("[0-9]+");
	}
}
