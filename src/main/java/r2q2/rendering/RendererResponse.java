package r2q2.rendering;

/**
 * What a renderer returns: the rendered content and the response information.
 */
public class RendererResponse {

	private byte[] content;

	private RenderingEngineResponse resp;

	/**
	 * @param _content the rendered content
	 * @param _resp the variable names and shuffle order used
	 */
	public RendererResponse(byte[] _content, RenderingEngineResponse _resp) {
		// Neither the array nor the response is copied, so getContent() returns the very array
		// that was given.
		content = _content;
		resp = _resp;
	}

	/**
	 * @return the rendered content
	 */
	public byte[] getContent() {
		return content;
	}

	/**
	 * @return the variable names and shuffle order used
	 */
	public RenderingEngineResponse getResp() {
		return resp;
	}
}
