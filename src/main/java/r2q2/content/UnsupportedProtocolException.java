package r2q2.content;

/**
 * Thrown when URI specifies a protocol that is not supported (currently file://
 * and http:// are supported)
 */
public class UnsupportedProtocolException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedProtocolException() {
	}

	public UnsupportedProtocolException(String _s) {
		super(_s);
	}

	public UnsupportedProtocolException(Throwable _t) {
		super(_t);
	}
	
	public UnsupportedProtocolException(String _s, Throwable _t) {
		super(_s,_t);
	}
}
