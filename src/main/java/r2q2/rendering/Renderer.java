package r2q2.rendering;

import java.util.HashMap;
import java.util.List;

import r2q2.SpecificationViolationException;

/**
 * This interface defines the base methods for a renderer.  All renderers
 * should extend this interface.
 */
public interface Renderer {

	/**
	 * MIME type that RenderingEngine gives the rendered output attachment. As an interface field
	 * it is implicitly static and final, and every renderer shares it.
	 */
	public static final String mimeType = "application/octet-stream";

	/**
	 * Render this file
	 *
	 * @param _xml The XML input as a byte array
	 * @param _vars An array of variables to be fed to the randomisation stage
	 * @param _opts Any rendering options (i.e. shuffling defined explicitly by
	 * user or instructor) as a map between a variable name and a list of options
	 * @param _varNames A list of variables to be included in the render
	 * @param _randomise Whether or not to randomise
	 * @param _renderOpts Rendering options
	 * @return The rendered content and response information
	 * @throws RenderingException On error
	 * @throws SpecificationViolationException 
	 */
	public RendererResponse render(byte[] _xml,
		HashMap[] _vars,
		HashMap<String, List> _opts,
		List<String> _varNames,
		boolean _randomise,
		RendererOpts _renderOpts) throws RenderingException, SpecificationViolationException;
}
