package r2q2.rendering;

/**
 * Rendering options, as the flags a caller passes to the rendering engine.
 */
public class RendererOpts {

	/**
	 * Kept exactly as passed, and readable by classes in this package.
	 */
	int flags;

	/**
	 * @param _flags the caller's rendering option flags
	 */
	public RendererOpts(int _flags) {
		flags = _flags;
	}
}
