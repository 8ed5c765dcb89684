package r2q2.rendering.xhtml.processors;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

import r2q2.SpecificationViolationException;
import r2q2.rendering.RenderingException;
import r2q2.rendering.xhtml.UnsupportedTagException;
import r2q2.rendering.xhtml.XHTMLRenderer;

/**
 * Base of the processors that render an interaction and the elements within
 * it.
 */
public abstract class InteractionProcessor {

	/**
	 * The rendering engine in use
	 */
	protected XHTMLRenderer engine;

	/**
	 * The names of the elements this processor handles
	 */
	public List<String> supportedTags = new ArrayList<String>();

	/**
	 * The response variable of the interaction being processed
	 */
	public String responseIdentifier;

	/**
	 * The response's current values
	 */
	protected Vector response;

	/**
	 * @param _engine The rendering engine in use
	 * @throws RenderingException If the processor cannot be initialised
	 */
	public InteractionProcessor(XHTMLRenderer _engine) throws RenderingException {
		engine = _engine;
	}

	/**
	 * Process an element this processor supports.
	 *
	 * @param _e The element to be processed
	 */
	public abstract void process(Element _e) throws UnsupportedTagException, RenderingException,
			SpecificationViolationException;

	/**
	 * Process each element of a list.
	 *
	 * @param _elements The elements to be processed
	 */
	public void process(List _elements) throws UnsupportedTagException, RenderingException,
			SpecificationViolationException {
		// Each item is cast to Element, so a list holding text or other JDOM content fails with
		// ClassCastException. An empty list processes nothing. Each element goes to the subclass's
		// single-element process in list order.
		for (Object o : _elements)
			process((Element) o);
	}
}
