package r2q2.content;

/**
 * Thrown when a requested file is either not a local file or a remote URI, or
 * cannot be accessed/fetched for some reason.
 */
public class UnavailableFileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Also raised for a missing base XML file and for blocked or non-200 remote fetches.
	 */
	public UnavailableFileException() {
	}

	public UnavailableFileException(String _s) {
		super(_s);
	}

	public UnavailableFileException(Throwable _t) {
		super(_t);
	}
	
	public UnavailableFileException(String _s, Throwable _t) {
		super(_s,_t);
	}
}
