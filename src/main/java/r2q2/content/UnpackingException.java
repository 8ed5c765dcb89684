package r2q2.content;

/**
 * Exception thrown when unpacking fails, for instance when required names are
 * missing or the attached file is not a zip file.
 */
public class UnpackingException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * unpack wraps every checked failure from reading, collating or attaching in this exception.
	 */
	public UnpackingException() {
		super();
	}

	public UnpackingException(String s) {
		super(s);
	}

	public UnpackingException(Throwable t) {
		super(t);
	}

	public UnpackingException(String s, Throwable t) {
		super(s, t);
	}
}
