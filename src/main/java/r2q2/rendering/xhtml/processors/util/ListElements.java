package r2q2.rendering.xhtml.processors.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * Orders lists of choice elements by their identifier attributes.
 */
public class ListElements {

	/**
	 * @param _elements the elements, left as they are
	 * @return a new list of the elements in random order
	 */
	public static List<Element> randomiseList(List<Element> _elements) {
		// The copy leaves the caller's list in its own order. Shuffling uses the default random
		// source, so each call can give a different order.
		List<Element> out = new ArrayList<Element>(_elements);
		Collections.shuffle(out);
		return out;
	}

	/**
	 * @param _elements the elements
	 * @return their identifier attributes, in order
	 */
	public static List<String> getOrder(List<Element> _elements) {
		List<String> out = new Vector<String>();
		// An element without an identifier attribute contributes null here.
		for (Element e : _elements)
			out.add(e.getAttributeValue("identifier"));
		return out;
	}

	/**
	 * @param _elements the elements
	 * @param _order identifiers in the order wanted
	 * @return the elements in that order, then those it does not name
	 */
	public static List<Element> orderList(List<Element> _elements, List<String> _order) {
		List<Element> rest = new ArrayList<Element>(_elements);
		List<Element> out = new ArrayList<Element>();
		// Only the first element with each identifier is taken and removed, and identifiers that
		// match nothing are skipped. With elements A, B, C and order [C, X, A] the result is C, A,
		// B.
		for (String id : _order) {
			for (Element e : rest) {
				if (id.equals(e.getAttributeValue("identifier"))) {
					out.add(e);
					rest.remove(e);
					break;
				}
			}
		}
		// Elements the order does not name keep their original relative order at the end.
		out.addAll(rest);
		return out;
	}
}
