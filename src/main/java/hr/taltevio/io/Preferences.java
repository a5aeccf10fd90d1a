/*
 * Two mutable static debug settings: a tag and a flag.
 */
package hr.taltevio.io;

public class Preferences {
	public static String DEBUG_TAG = "TALTEVIO_DL";
	public static boolean DEBUG_MODE = true;
}
