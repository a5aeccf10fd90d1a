/*
 * Holds an ordered list of models loaded through the inherited proxy, with list accessors,
 * sorting, truncation and parceling. Mutators mark the container dirty through dataChanged. The
 * transaction methods switch change notification off and back on, rerunning dataChanged at the end
 * if anything changed. Parceling writes the item count, the item class name and each item, so
 * setKlass must be called before writeToParcel; the parcel constructor reads them back in the same
 * order.
 */
package hr.taltevio.data.core;

import android.os.Parcel;
import android.os.Parcelable;

import hr.taltevio.data.serialization.Serializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Store is used to manage multiple models.
 */
public class Store<T extends Model> extends DataContainer implements Parcelable {
	private ArrayList<T> items;
    private Class klass;

    /**
     * Unlike the id constructors, this one does not register with DataMgr and leaves the id null.
     */
    public Store(){
        items = new ArrayList<T>();
    }

    /**
     * If the class name cannot be loaded, klass stays null and reading any item throws.
     */
    private Store(Parcel in) {
        int size = in.readInt();
        this.items = new ArrayList<T>();

        try {
            klass = Class.forName( in.readString() );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < size; i++) {
            this.items.add((T) in.readParcelable( klass.getClassLoader() ));
        }
    }

	public Store( String uniqueIdentifier ){
		super( uniqueIdentifier );
		items = new ArrayList<T>();
	}
	
	public Store( String uniqueIdentifier, ReadableSource source ){
		this( uniqueIdentifier );
        setReadSource(source);
    }

    public ArrayList<T> getItems(){
        return items;
    }

    public int size(){
        return items.size();
    }

    public String getId(){
        return ___uniqueIdentifier;
    }

    public void add(T model){
        this.items.add( model );
        dataChanged();
    }

    public T get( int index ){
        return items.get( index );
    }

    public T first(){
        // first and last throw on an empty store.
        return items.get( 0 );
    }

    public T last() {
        return items.get( size() - 1);
    }

    @Override
    public String inspect(){
        String inspect = "Store size: " + size() + "\n";

        int i = 0;
        for( T model : items ){
            // Each item is printed through its toString, which Model defines as inspect.
            inspect += "Item: " + i++ + "\n";
            inspect += model;
        }

        return inspect;
    }

    @Override
    public String toString(){
        return inspect();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        dataChanged();
    }

    public void clear() {
        items.clear();
        dataChanged();
    }

    public void limit( int limit ){
        // Keeps the first limit items, so limit 3 on five items keeps indices 0 to 2; a limit
        // above the size keeps everything, and a negative limit throws.
        items = new ArrayList<T>( items.subList(0, Math.min(limit, items.size())) );
        dataChanged();
    }

    /**
     * Sort list of T objects.
     *
     * @param compareUsing
     */
    public void sort( Comparator<T> compareUsing ) {
        // Sorts in place and, unlike the other mutators, does not call dataChanged.
        Collections.sort(
                getItems(),
                compareUsing
        );
    }
    
    public void startDataChangeTransaction(){
    	notifyOnDataChange = false;
    }
    
    public void endDataChangeTransaction(){
    	notifyOnDataChange = true;
    	if( isDirty ){
    		dataChanged();
    	}
    }

    /** Set store cache duration. */
    public void setCacheDuration(int seconds) {
    	proxy.setCacheDuration( seconds );
    }

    @Override
    public boolean isSingular(){
        return false;
    }
    /**
     * Clears the target, then adds the same model instances to it rather than copies.
     */
    public void copyTo(Store<T> copyOfThis) {
        copyOfThis.clear();
        for(T model : items){
            copyOfThis.add(model);
        }
    }

    public void setSerializer(Serializer serializer) {
        // The source must be a WritableSource, otherwise this cast throws ClassCastException.
        WritableSource source = (WritableSource) getSource();
        source.setSerializer(serializer);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setKlass(Class klass){
        this.klass = klass;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int size = items.size();
        out.writeInt( size);
        out.writeString( klass.getName() );
        for( int i = 0 ; i<size; i++ ){
            out.writeParcelable( items.get(i), 0 );
        }
    }

    public static final Creator<Store> CREATOR = new Creator<Store>() {
        public Store[] newArray(int size) {
            return new Store[size];
        }
        public Store createFromParcel(Parcel source) {
            return new Store(source);
        }
    };

}
