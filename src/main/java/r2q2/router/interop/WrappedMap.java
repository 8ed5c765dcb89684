/*
 * Serializable wrapper carrying a map as an id plus an array of key/value entries; the SOAP
 * binding turns the entries into a map of string vectors.
 */
package r2q2.router.interop;

import java.io.Serializable;

public class WrappedMap implements Serializable {
	private static final long serialVersionUID = 10L;

	public String id;

	/**
	 * Stays null until set; the binding reads a null array as an empty map.
	 */
	WrappedMapEntryType[] entry;
	
	public WrappedMap() {
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public WrappedMapEntryType[] getEntry() {
		return entry;
	}
	
	public WrappedMapEntryType getEntry(int i) {
		return entry[i];
	}
	
	public void setEntry(WrappedMapEntryType[] entry) {
		this.entry = entry;
	}
	
	public void setEntry(int i, WrappedMapEntryType entry) {
		this.entry[i] = entry;
	}

}
