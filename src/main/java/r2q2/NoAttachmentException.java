package r2q2;

/**
 * Exception denoting that no zip file was attached to submission.
 */
public class NoAttachmentException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by ContentUnpacker.unpack when the request carries no attachment at all.
	 */
	public NoAttachmentException() {
		super();
	}

	public NoAttachmentException(String s) {
		super(s);
	}

	public NoAttachmentException(Throwable t) {
		super(t);
	}

	public NoAttachmentException(String s, Throwable t) {
		super(s, t);
	}
}
