/*
 * String comparator whose compare returns zero for any pair, so all strings rank equal.
 */
package hr.taltevio.data.comparators;

import java.util.Comparator;

/*
 * 
TODO Implement IgnoreCaseComparator class
 */
public class IgnoreCaseComparator implements Comparator<String> {

	@Override
	public int compare(String object1, String object2) {
		return 0;
	}
	
	

}
