/*
 * Checked exception, so code that throws it must declare or catch it; each constructor hands any
 * message and cause unchanged to Exception.
 */
package r2q2;

/**
 * Exception denoting failure of restrictions in R2Q2 specification.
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

	public SpecificationViolationException(String s, Throwable t) {
		super(s, t);
	}
}
