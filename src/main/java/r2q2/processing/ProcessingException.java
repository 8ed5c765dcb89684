package r2q2.processing;

/**
 * Exception thrown when an item's processing cannot be carried out, for
 * instance when it names a rule or expression that the engine does not know.
 */
public class ProcessingException extends Exception {

	/**
	 * A fixed serial version keeps serialised instances readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	public ProcessingException() {
		super();
	}

	public ProcessingException(String s) {
		super(s);
	}

	public ProcessingException(Throwable t) {
		super(t);
	}

	public ProcessingException(String s, Throwable t) {
		super(s, t);
	}
}
