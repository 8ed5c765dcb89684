package r2q2.util.properties;

/**
 * Exception denoting that a key is not set in r2q2.properties.
 */
public class NoSuchPropertyException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchPropertyException() {
		super();
	}

	/**
	 * PropertiesLoader passes the missing key as the message.
	 */
	public NoSuchPropertyException(String s) {
		super(s);
	}

	public NoSuchPropertyException(Throwable t) {
		super(t);
	}

	public NoSuchPropertyException(String s, Throwable t) {
		super(s, t);
	}
}
