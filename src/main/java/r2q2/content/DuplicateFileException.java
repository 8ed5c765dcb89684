package r2q2.content;

/**
 * Thrown where barred duplicates are detected in zip files
 */
public class DuplicateFileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * put passes the already mapped original filename as the message.
	 */
	public DuplicateFileException() {
	}

	public DuplicateFileException(String _s) {
		super(_s);
	}

	public DuplicateFileException(Throwable _t) {
		super(_t);
	}
	
	public DuplicateFileException(String _s, Throwable _t) {
		super(_s, _t);
	}

}
