package r2q2.rendering.xhtml;

/**
 * Thrown if an element is handed to a processor that does not support it.
 */
public class UnsupportedTagException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedTagException() {
		super();
	}

	/**
	 * @param _message - error message
	 */
	public UnsupportedTagException(String _message) {
		super(_message);
	}

	/**
	 * @param _cause - nested throwable
	 */
	public UnsupportedTagException(Throwable _cause) {
		super(_cause);
	}

	/**
	 * @param _message - error message
	 * @param _cause - nested throwable
	 */
	public UnsupportedTagException(String _message, Throwable _cause) {
		// XHTMLRenderer.render wraps this in a RenderingException, so its callers see it only as
		// that exception's cause.
		super(_message, _cause);
	}

}
