/*
 * A serializable bean pairing one string key with an array of string values, with bean accessors
 * plus indexed ones.
 */
package r2q2.router.interop;

import java.io.Serializable;

/**
 * One entry of a WrappedMap: a response identifier and its values.
 */
public class WrappedMapEntryType implements Serializable {

	private static final long serialVersionUID = 1L;

	String key;

	String[] value;

	public WrappedMapEntryType() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String[] getValue() {
		return value;
	}

	/**
	 * Throws if no array has been set or the index is outside it.
	 */
	public String getValue(int i) {
		return value[i];
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	/**
	 * Writes into the array already set; it cannot grow it.
	 */
	public void setValue(int i, String value) {
		this.value[i] = value;
	}
}
