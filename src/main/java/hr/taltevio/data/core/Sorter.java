/*
 * Abstract base with a private direction field and an empty sort method.
 */
package hr.taltevio.data.core;

public abstract class Sorter {
	private int direction;
	
	public void sort() {
		
	}

}
