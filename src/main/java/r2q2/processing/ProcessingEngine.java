/*
 * Evaluates a QTI item's templateProcessing and responseProcessing rules against the caller's
 * variable maps and writes the results back into those maps. The item comes from the byte
 * constructor or, for an instance Axis builds, from the first attachment of each request. Each
 * public call stores its variable array in the vars field. runRules then walks the rules, evaluate
 * reduces each expression tree to a Value of string entries, and setValue stores results as
 * Vectors. The helpers read vars rather than taking it as an argument, so each call replaces the
 * state that the rule and expression methods share.
 */
package r2q2.processing;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.MessageContext;
import org.jdom.Element;

import r2q2.NoAttachmentException;
import r2q2.SpecificationViolationException;
import r2q2.processing.util.OrderableVector;
import r2q2.processing.ws.ProcessingEngine_PortType;
import r2q2.util.streams.StreamCopier;
import r2q2.util.xml.DocumentBuilder;

/**
 * Runs one item's template processing and response processing over the
 * variables that InitialisationEngine.intialiseQuestion builds: [0] response,
 * [1] outcome and [2] template declarations by identifier. The current value
 * of a response variable is a Vector under "candidateValues", that of an
 * outcome or template variable a Vector under its own identifier.
 */
public class ProcessingEngine implements ProcessingEngine_PortType {

	// The standard response processing templates of QTI 2.0, by the last part
	// of their URI.
	private static final String MATCH_CORRECT = "<responseProcessing><responseCondition><responseIf>"
			+ "<match><variable identifier='RESPONSE'/><correct identifier='RESPONSE'/></match>"
			+ "<setOutcomeValue identifier='SCORE'><baseValue baseType='float'>1</baseValue></setOutcomeValue>"
			+ "</responseIf><responseElse>"
			+ "<setOutcomeValue identifier='SCORE'><baseValue baseType='float'>0</baseValue></setOutcomeValue>"
			+ "</responseElse></responseCondition></responseProcessing>";

	/**
	 * Used only when responseProcessing has a template attribute and no child rules; SCORE becomes
	 * 0 for a NULL RESPONSE, else the mapResponse total.
	 */
	private static final String MAP_RESPONSE = "<responseProcessing><responseCondition><responseIf>"
			+ "<isNull><variable identifier='RESPONSE'/></isNull>"
			+ "<setOutcomeValue identifier='SCORE'><baseValue baseType='float'>0</baseValue></setOutcomeValue>"
			+ "</responseIf><responseElse>"
			+ "<setOutcomeValue identifier='SCORE'><mapResponse identifier='RESPONSE'/></setOutcomeValue>"
			+ "</responseElse></responseCondition></responseProcessing>";

	/**
	 * Expressions that evaluate handles after its special cases; their children are evaluated
	 * first, and gt, gte, lt and lte all fall through to the final numeric comparison.
	 */
	private static final List<String> OPERATORS = Arrays.asList("match", "and", "or", "not", "sum", "member", "gt",
			"gte", "lt", "lte");

	/**
	 * Shared by all instances; drawn on by randomInteger and randomFloat.
	 */
	private static Random random = new Random();

	/**
	 * Set only by the byte constructor; left null for Axis-built instances, so item() parses the
	 * attachment on every call.
	 */
	private Element item;

	/**
	 * Index 0 holds response, 1 outcome and 2 template declarations; replaced by each
	 * processTemplate or processResponse call.
	 */
	private HashMap[] vars;

	/**
	 * For Axis: each call reads its item from the request's first attachment.
	 */
	public ProcessingEngine() {
	}

	/**
	 * @param _xml the item's XML
	 * @throws ProcessingException if the item cannot be read
	 */
	public ProcessingEngine(byte[] _xml) throws ProcessingException {
		// A parse failure reaches the caller as ProcessingException from parse.
		item = parse(_xml);
	}

	/**
	 * @return the item given to the constructor, or else the one attached to
	 *         the current request
	 */
	private Element item() throws ProcessingException, NoAttachmentException {
		// A cached item wins, and the request's attachments are then not consulted.
		if (item != null)
			return item;
		// Only valid inside an Axis service call; only the first attachment is read, and the
		// parsed result is not stored in item.
		Iterator attachments = MessageContext.getCurrentContext().getRequestMessage().getAttachments();
		if (!attachments.hasNext())
			throw new NoAttachmentException("XML not supplied to Processing Engine");
		try {
			return parse(StreamCopier.copyToByteArray(((AttachmentPart) attachments.next()).getDataHandler()
					.getInputStream()));
		} catch (IOException e) {
			throw new ProcessingException("IOException when converting attachment to byte array", e);
		} catch (SOAPException e) {
			throw new ProcessingException("SOAPException when converting attachment to byte array", e);
		}
	}

	/**
	 * Runs the item's templateProcessing; an item without one comes back as it
	 * was.
	 *
	 * @param _vars the item's variables, changed in place
	 * @return the variables
	 */
	public HashMap[] processTemplate(HashMap[] _vars) throws ProcessingException, SpecificationViolationException,
			NoAttachmentException {
		vars = _vars;
		// child returns the first direct child with that name, or null.
		Element tp = child(item(), "templateProcessing");
		if (tp != null)
			runRules(tp.getChildren());
		return vars;
	}

	/**
	 * Runs the item's responseProcessing over the candidate's responses, sets
	 * each response variable's "r2q2_correct" and sets completionStatus to
	 * completed.
	 *
	 * @param _responses the item's variables, changed in place
	 * @return the variables
	 */
	public HashMap[] processResponse(HashMap[] _responses) throws ProcessingException,
			SpecificationViolationException, NoAttachmentException {
		vars = _responses;
		Element rp = child(item(), "responseProcessing");
		if (rp != null) {
			String template = rp.getAttributeValue("template");
			// Inline rules take precedence; the template URI is expanded only when the element is
			// empty.
			if (rp.getChildren().isEmpty() && template != null) {
				// Keeps the text after the last slash, e.g. "a/b/match_correct" gives
				// "match_correct"; with no slash lastIndexOf is -1 and the whole string is kept.
				String name = template.substring(template.lastIndexOf('/') + 1);
				if (name.equals("match_correct"))
					rp = parse(MATCH_CORRECT.getBytes());
				else if (name.equals("map_response"))
					rp = parse(MAP_RESPONSE.getBytes());
				else
					throw new ProcessingException("Unsupported response processing template: " + template);
			}
			runRules(rp.getChildren());
		}
		// Runs even without responseProcessing: r2q2_correct is true only when both vectors exist
		// and compare equal under the declaration's base type and cardinality.
		for (Iterator it = vars[0].values().iterator(); it.hasNext();) {
			HashMap decl = (HashMap) it.next();
			Vector correct = (Vector) decl.get("correctResponse");
			Vector candidate = (Vector) decl.get("candidateValues");
			decl.put("r2q2_correct", Boolean.valueOf(correct != null && candidate != null
					&& equal(value(decl, candidate), value(decl, correct))));
		}
		// vars[1] must hold a completionStatus declaration; its value becomes the single string
		// "completed".
		Vector completed = new Vector();
		completed.add("completed");
		((HashMap) vars[1].get("completionStatus")).put("completionStatus", completed);
		return vars;
	}

	private static Element parse(byte[] _xml) throws ProcessingException {
		try {
			return DocumentBuilder.getDocument(_xml).getRootElement();
		} catch (Exception e) {
			throw new ProcessingException("Item could not be read", e);
		}
	}

	/**
	 * Searches direct children only, matching JDOM's local name, so the namespace is not compared.
	 */
	private static Element child(Element _e, String _name) {
		for (Object o : _e.getChildren()) {
			if (((Element) o).getName().equals(_name))
				return (Element) o;
		}
		return null;
	}

	private void runRules(List _rules) throws ProcessingException, SpecificationViolationException {
		for (Object o : _rules) {
			Element rule = (Element) o;
			String name = rule.getName();
			// Branches are tried in order; a branch whose name ends in Else runs unconditionally,
			// and a NULL condition counts as false through isTrue.
			if (name.equals("responseCondition") || name.equals("templateCondition")) {
				for (Object b : rule.getChildren()) {
					// A copy, because JDOM's child list is live: remove(0) on it would detach the
					// condition from the item and change later runs on a cached item.
					List body = new ArrayList(((Element) b).getChildren());
					if (((Element) b).getName().endsWith("Else") || isTrue(evaluate((Element) body.remove(0)))) {
						runRules(body);
						// Stops after the first branch taken, so later elseIf or else branches are
						// skipped.
						break;
					}
				}
			} else if (name.equals("setOutcomeValue"))
				setValue(1, rule);
			else if (name.equals("setTemplateValue"))
				setValue(2, rule);
			else
				throw new ProcessingException("Unsupported rule: " + name);
		}
	}

	/**
	 * _kind 1 writes an outcome and 2 a template variable; only the rule's first child is
	 * evaluated, and a NULL result stores null.
	 */
	private void setValue(int _kind, Element _rule) throws ProcessingException, SpecificationViolationException {
		String id = _rule.getAttributeValue("identifier");
		HashMap decl = (HashMap) vars[_kind].get(id);
		if (decl == null)
			throw new SpecificationViolationException((_kind == 1 ? "Outcome " : "Template variable ") + id
					+ " is not declared");
		Value v = evaluate((Element) _rule.getChildren().get(0));
		// The type comes from the declaration, not the expression, so each value of a numeric
		// variable is reparsed and reformatted by num: "2.0" is stored as "2".
		boolean numeric = "integer".equals(decl.get("baseType")) || "float".equals(decl.get("baseType"));
		Vector out = null;
		if (!v.isNull()) {
			out = new Vector();
			for (Object s : v.values)
				out.add(numeric ? num(Double.parseDouble((String) s)) : s);
		}
		// Stored under the identifier itself, the key variable() reads for outcome and template
		// declarations.
		decl.put(id, out);
	}

	private Value evaluate(Element _e) throws ProcessingException, SpecificationViolationException {
		String name = _e.getName();
		String id = _e.getAttributeValue("identifier");
		if (name.equals("baseValue"))
			return single(_e.getAttributeValue("baseType"), _e.getTextTrim());
		if (name.equals("variable"))
			return variable(id);
		// A missing correctResponse gives a NULL value.
		if (name.equals("correct")) {
			HashMap decl = response(id);
			return value(decl, (Vector) decl.get("correctResponse"));
		}
		if (name.equals("mapResponse"))
			return single("float", num(mapResponse(response(id))));
		// Defaults are min 0 and step 1; n counts whole steps, e.g. min 2, max 10, step 3 gives n
		// = 8 / 3 = 2, so nextInt(3) yields 2, 5 or 8.
		if (name.equals("randomInteger")) {
			int min = Integer.parseInt(_e.getAttributeValue("min", "0"));
			int step = Integer.parseInt(_e.getAttributeValue("step", "1"));
			int n = (Integer.parseInt(_e.getAttributeValue("max")) - min) / step;
			return single("integer", String.valueOf(min + step * random.nextInt(n + 1)));
		}
		if (name.equals("randomFloat")) {
			double min = Double.parseDouble(_e.getAttributeValue("min", "0"));
			double max = Double.parseDouble(_e.getAttributeValue("max"));
			// nextDouble is below 1, so the result lies in [min, max).
			return single("float", String.valueOf(min + (max - min) * random.nextDouble()));
		}
		// Handled before the operators so that a NULL child yields true rather than NULL.
		if (name.equals("isNull"))
			return bool(evaluate((Element) _e.getChildren().get(0)).isNull());
		if (!OPERATORS.contains(name))
			throw new ProcessingException("Unsupported expression: " + name);

		List<Value> args = new ArrayList<Value>();
		for (Object o : _e.getChildren()) {
			Value v = evaluate((Element) o);
			// Any NULL argument makes the whole operator NULL, and later children are not
			// evaluated.
			if (v.isNull())
				return new Value("boolean", "single", null);
			args.add(v);
		}
		// Compared by the first argument's base type and cardinality.
		if (name.equals("match"))
			return bool(equal(args.get(0), args.get(1)));
		if (name.equals("member")) {
			for (Object v : args.get(1).values) {
				// Only the first value of the first argument is looked for, using the container's
				// base type.
				if (equal(args.get(0).values.get(0), v, args.get(1).baseType))
					return bool(true);
			}
			return bool(false);
		}
		if (name.equals("and") || name.equals("or") || name.equals("not")) {
			boolean all = true, any = false;
			for (Value v : args) {
				all &= isTrue(v);
				any |= isTrue(v);
			}
			// "not" returns !any, so with one argument it negates it, and with several it is true
			// only when all are false.
			return bool(name.equals("and") ? all : name.equals("or") ? any : !any);
		}
		// Adds every value of every argument; the result is integer only if all arguments are,
		// e.g. integer 2 plus float 1.5 gives float "3.5".
		if (name.equals("sum")) {
			double total = 0;
			boolean integer = true;
			for (Value v : args) {
				integer &= "integer".equals(v.baseType);
				for (Object s : v.values)
					total += Double.parseDouble((String) s);
			}
			return single(integer ? "integer" : "float", num(total));
		}
		// Uses the first value of each argument; lte is the remaining case.
		double a = Double.parseDouble((String) args.get(0).values.get(0));
		double b = Double.parseDouble((String) args.get(1).values.get(0));
		return bool(name.equals("gt") ? a > b : name.equals("gte") ? a >= b : name.equals("lt") ? a < b : a <= b);
	}

	private Value variable(String _id) throws SpecificationViolationException {
		// Searches response, outcome and template maps in that order, so the first map declaring
		// the identifier wins.
		for (int i = 0; i < 3; i++) {
			HashMap decl = (HashMap) vars[i].get(_id);
			if (decl != null)
				return value(decl, (Vector) decl.get(i == 0 ? "candidateValues" : _id));
		}
		throw new SpecificationViolationException("Variable " + _id + " is not declared");
	}

	private HashMap response(String _id) throws SpecificationViolationException {
		HashMap decl = (HashMap) vars[0].get(_id);
		if (decl == null)
			throw new SpecificationViolationException("Response variable " + _id + " is not declared");
		return decl;
	}

	/**
	 * The sum of the mapped values of the distinct candidate values,
	 * mappingDefaultValue for those not mapped, held within the bounds.
	 */
	private double mapResponse(HashMap _decl) {
		String baseType = (String) _decl.get("baseType");
		// No mapEntry counts as an empty map, so every candidate takes the default.
		Map entries = _decl.get("mapEntry") == null ? new HashMap() : (Map) _decl.get("mapEntry");
		String dflt = (String) _decl.get("mappingDefaultValue");
		Vector candidate = (Vector) _decl.get("candidateValues");
		List done = new ArrayList();
		double total = 0;
		// E.g. candidates [A, A, B], A mapped to 2, B unmapped, default 0.5, upper bound 2: A
		// counts once (2), B adds 0.5, and the 2.5 total is capped to 2.
		for (int i = 0; candidate != null && i < candidate.size(); i++) {
			Object c = candidate.get(i);
			boolean seen = false;
			for (Object d : done)
				seen |= equal(c, d, baseType);
			if (seen)
				continue;
			done.add(c);
			// With no mappingDefaultValue an unmapped value adds 0.
			String mapped = dflt == null ? "0" : dflt;
			for (Object key : entries.keySet()) {
				// If several keys are equal under the base type, as "1" and "1.0" for float, the
				// last one iterated wins.
				if (equal(c, key, baseType))
					mapped = (String) entries.get(key);
			}
			total += Double.parseDouble(mapped);
		}
		// Bounds are applied to the finished sum, lower first, then upper.
		if (_decl.get("mappingLowerBound") != null)
			total = Math.max(total, Double.parseDouble((String) _decl.get("mappingLowerBound")));
		if (_decl.get("mappingUpperBound") != null)
			total = Math.min(total, Double.parseDouble((String) _decl.get("mappingUpperBound")));
		return total;
	}

	/**
	 * Two values compared by the first one's declaration: single and ordered
	 * in order, multiple with order ignored and repeats counted.
	 */
	private static boolean equal(Value _a, Value _b) {
		// The size check lets each removal below account for one element of _b exactly.
		if (_a.values.size() != _b.values.size())
			return false;
		List rest = new ArrayList(_b.values);
		for (int i = 0; i < _a.values.size(); i++) {
			// Positional comparison; otherwise each value of _a removes one equal entry from rest,
			// so [A, A, B] against [A, B, B] fails on the second A.
			if (_a.values.ordered) {
				if (!equal(_a.values.get(i), rest.get(i), _a.baseType))
					return false;
			} else {
				int j = 0;
				while (j < rest.size() && !equal(_a.values.get(i), rest.get(j), _a.baseType))
					j++;
				if (j == rest.size())
					return false;
				rest.remove(j);
			}
		}
		return true;
	}

	/**
	 * Two single values of a base type: pair in either order, directedPair in
	 * order, integer and float as numbers, others exactly.
	 */
	private static boolean equal(Object _a, Object _b, String _baseType) {
		String a = (String) _a, b = (String) _b;
		if ("pair".equals(_baseType) || "directedPair".equals(_baseType)) {
			// E.g. "A B" equals "B A" as a pair but not as a directedPair; anything that is not
			// exactly two whitespace-separated parts is unequal.
			String[] p = a.trim().split("\\s+"), q = b.trim().split("\\s+");
			if (p.length != 2 || q.length != 2)
				return false;
			return (p[0].equals(q[0]) && p[1].equals(q[1]))
					|| ("pair".equals(_baseType) && p[0].equals(q[1]) && p[1].equals(q[0]));
		}
		if ("integer".equals(_baseType) || "float".equals(_baseType)) {
			try {
				// "1" equals "1.0"; text that is not a number is unequal rather than an error.
				return Double.parseDouble(a) == Double.parseDouble(b);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return a.equals(b);
	}

	private static boolean isTrue(Value _v) {
		// Only the first value is looked at; NULL counts as false.
		return !_v.isNull() && "true".equals(_v.values.get(0));
	}

	private static String num(double _d) {
		// Whole numbers under 1e15 in magnitude lose the ".0", so 3.0 gives "3" and 2.5 gives
		// "2.5"; larger ones keep Double's form, e.g. "1.0E15".
		return _d == Math.rint(_d) && Math.abs(_d) < 1e15 ? String.valueOf((long) _d) : String.valueOf(_d);
	}

	private static Value bool(boolean _b) {
		return single("boolean", String.valueOf(_b));
	}

	private static Value single(String _baseType, String _value) {
		Vector v = new Vector();
		v.add(_value);
		return new Value(_baseType, "single", v);
	}

	private static Value value(HashMap _decl, Vector _values) {
		// A null vector yields a NULL value.
		return new Value((String) _decl.get("baseType"), (String) _decl.get("cardinality"), _values);
	}

	/**
	 * A value of an expression: its base type and its values, null for NULL;
	 * values of ordered cardinality are marked ordered.
	 */
	private static class Value {
		String baseType;

		OrderableVector values;

		Value(String _baseType, String _cardinality, List _values) {
			baseType = _baseType;
			// A null list leaves values null and an empty one leaves it empty; isNull treats both
			// as NULL.
			if (_values != null) {
				values = new OrderableVector();
				values.addAll(_values);
				// Single, ordered and absent cardinalities all compare by position.
				values.ordered = !"multiple".equals(_cardinality);
			}
		}

		boolean isNull() {
			return values == null || values.isEmpty();
		}
	}
}
