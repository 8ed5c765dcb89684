package r2q2.rendering;

/**
 * Rendering-layer failure. RenderingEngine wraps every failure except a specification violation in
 * one of these, keeping the original as cause.
 */
public class RenderingException extends Exception {

	/**
	 * Generic exception for rendering errors
	 */
	private static final long serialVersionUID = 1L;

	public RenderingException() {
		super();
	}

	/**
	 * @param _message - error message
	 */
	public RenderingException(String _message) {
		super(_message);
	}

	/**
	 * @param _cause - nested throwable
	 */
	public RenderingException(Throwable _cause) {
		super(_cause);
	}

	/**
	 * @param _message - error message
	 * @param _cause - nested throwable
	 */
	public RenderingException(String _message, Throwable _cause) {
		super(_message, _cause);
	}
}
