package r2q2.rendering;

/**
 * Thrown if an unsupported format is passed to the engine.
 */
public class UnsupportedFormatException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * RendererFactory throws this with the requested class name when it cannot load, check or
	 * instantiate a Renderer.
	 */
	public UnsupportedFormatException() {
		super();
	}

	/**
	 * @param _message - error message
	 */
	public UnsupportedFormatException(String _message) {
		super(_message);
	}

	/**
	 * @param _cause - nested throwable
	 */
	public UnsupportedFormatException(Throwable _cause) {
		super(_cause);
	}

	/**
	 * @param _message - error message
	 * @param _cause - nested throwable
	 */
	public UnsupportedFormatException(String _message, Throwable _cause) {
		super(_message, _cause);
	}

}
