package r2q2.router;

/**
 * Holds the content a renderer returned.
 */
public class RenderingResponse {

	/**
	 * The rendered content
	 */
	public byte[] file;
}
