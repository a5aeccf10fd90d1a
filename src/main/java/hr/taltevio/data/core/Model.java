/*
 * Abstract single-item data container that is parcelable, describes itself through inspect, and
 * counts as valid only while no errors are recorded.
 */
package hr.taltevio.data.core;

import android.os.Parcelable;

/**
 * Data model.
 */
public abstract class Model extends DataContainer implements Parcelable {
	public boolean isNewRecord;

	public Model() {

	}

	public Model( String uniqueIdentifier ){
		super( uniqueIdentifier );
	}

	@Override
	public void clear(){
		//TODO implement clear();
	}
	@Override
	public String toString(){
		return inspect();
	}

	public abstract void copyTo( Model modelCopy );
	public abstract String inspect();
	@Override
	public abstract Model clone();
	public boolean isSingular(){
		return true;
	}

	public boolean isValid(){
		// Any error added through addError makes the model invalid.
		return errors.size() == 0;
	}

}
