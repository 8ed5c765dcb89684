/*
 * Signals that a QTI item could not be turned into variable maps, wrapping the parse or read
 * failure as its cause where there is one.
 */
package r2q2.initialisation;

public class InitialisationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InitialisationException() {
		super();
	}
	
	public InitialisationException(String msg) {
		super(msg);
	}
	
	public InitialisationException(Throwable cause) {
		super(cause);
	}

	public InitialisationException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
