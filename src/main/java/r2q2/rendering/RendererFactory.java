package r2q2.rendering;

/**
 * This factory provides methods to get a correct renderer.
 *
 */
public class RendererFactory {

	/**
	 * Get an appropriate instance of Renderer for the given type.
	 *
	 * @param _type Instance desired
	 * @throws UnsupportedFormatException If an appropriate format is not found.
	 */
	public static Renderer getRenderer(String _type) throws UnsupportedFormatException {
		// _type is a fully qualified class name, and the class needs a public no-argument
		// constructor.
		try {
			Class cl = Class.forName(_type, false, RendererFactory.class.getClassLoader());
			if (!Renderer.class.isAssignableFrom(cl))
				throw new UnsupportedFormatException(_type);
			return (Renderer) cl.newInstance();
		}
		catch (Exception e) {
			// This also catches the non-Renderer throw above, so callers only ever see
			// UnsupportedFormatException.
			throw new UnsupportedFormatException(_type, e);
		}
	}
}
