package r2q2.rendering.ws;

/**
 * The rendering service's fault for r2q2.SpecificationViolationException, as its callers
 * receive it.
 *
 */
public class SpecificationViolationException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpecificationViolationException() {
		super();
	}

	public SpecificationViolationException(String s) {
		super(s);
	}

	public SpecificationViolationException(Throwable t) {
		super(t);
	}

	/**
	 * The stub passes the AxisFault as the cause, so the original fault details stay reachable
	 * from here.
	 */
	public SpecificationViolationException(String s, Throwable t) {
		super(s, t);
	}
}
