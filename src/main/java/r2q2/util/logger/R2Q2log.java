package r2q2.util.logger;

import java.util.logging.Logger;

/**
 * The engine's log.
 */
public class R2Q2log {

	private static final Logger log = Logger.getLogger("r2q2");

	/**
	 * @param _message an informational message
	 */
	public void logInfo(String _message) {
		// Info messages go out at FINE, which the default INFO level hides.
		log.fine(_message);
	}

	/**
	 * @param _message an error message
	 */
	public void logError(String _message) {
		log.severe(_message);
	}
}
