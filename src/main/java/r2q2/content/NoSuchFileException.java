package r2q2.content;

/**
 * Exception thrown when a requested local file does not exist.
 */
public class NoSuchFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchFileException() {
	}

	/**
	 * The message carries the original filename that had no entry in EncodedFileMap.
	 */
	public NoSuchFileException(String s) {
		super(s);
	}

	public NoSuchFileException(Throwable t) {
		super(t);
	}

	public NoSuchFileException(String s, Throwable t) {
		super(s, t);
	}

}
