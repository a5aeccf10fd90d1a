package com.taltevio.groundlink.utils;

import hr.taltevio.io.Loggy;

public class Utils {

	public static void log(String message) {
		Loggy.log(message);
	}
}
