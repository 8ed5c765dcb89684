package r2q2.rendering.ws;

/**
 * The rendering service's fault for r2q2.rendering.RenderingException, as its callers
 * receive it.
 *
 */
public class RenderingException extends Exception {

	private static final long serialVersionUID = 1L;

	public RenderingException() {
		super();
	}

	public RenderingException(String s) {
		super(s);
	}

	public RenderingException(Throwable t) {
		super(t);
	}

	public RenderingException(String s, Throwable t) {
		// The stub passes the AxisFault as the cause, so the fault's details stay reachable.
		super(s, t);
	}
}
