/*
 * Reads a QTI item's XML and turns its response, outcome and template declarations into nested
 * maps holding each variable's attributes and default value, plus correct response and mappings
 * for responses. intialiseQuestion parses the text once and hands the root to the three process
 * methods in turn, which scan only the root's direct children. The get helpers each turn one child
 * element into a Vector, list or map. The methods share only the log, and processOutcomeVars also
 * adds the reserved completionStatus variable and rejects items that declare it.
 */
package r2q2.initialisation;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import r2q2.util.logger.R2Q2log;

public class InitialisationEngine {

	
	/**
	 * Nothing but this logger is kept between calls, so one engine can process several items in
	 * turn.
	 */
	private R2Q2log log = new R2Q2log();
	
	/**
	 * Parses a QTI item and returns three maps keyed by declaration identifier: [0] response, [1]
	 * outcome, [2] template variables. A parse or read failure is logged and thrown as an
	 * InitialisationException.
	 */
	public HashMap[] intialiseQuestion(String QTIFile)
	throws InitialisationException {
		
		// Filled only after all three maps are built; on any failure the method throws instead of
		// returning a partly filled array.
		HashMap[] arr = new HashMap[3];
		
		try {
			SAXBuilder builder = new SAXBuilder();
			// With validation off the parser checks only that the XML is well formed; the schema
			// location properties below name imsqti_v2p0.xsd for the QTI 2.0 namespace and for
			// elements with no namespace.
			builder.setFeature("http://xml.org/sax/features/validation", false);
			builder.setFeature(
					"http://apache.org/xml/features/validation/schema", false);
			// Do not resolve external entities or DTDs from the item
			builder.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature(
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builder.setProperty(
					"http://apache.org/xml/properties/schema/external-schemaLocation",
					"http://www.imsglobal.org/xsd/imsqti_v2p0 imsqti_v2p0.xsd");
			builder
					.setProperty(
							"http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
							"imsqti_v2p0.xsd");
			// Trimming removes leading whitespace, which would otherwise make the parse fail when
			// the text starts with an XML declaration.
			Document doc = builder.build(new StringReader(QTIFile.trim()));
			Element root = doc.getRootElement();
			// processResponseVars logs any exception and returns what it built; processOutcomeVars
			// does the same but then may throw InitialisationException, which passes the two
			// catches below unchanged; processTemplateVars catches nothing, so a runtime error
			// there escapes unwrapped.
			HashMap responseVars = processResponseVars(root);
			HashMap outcomeVars = processOutcomeVars(root);
			HashMap templateVars = processTemplateVars(root);
			
			arr[0] = responseVars;
			arr[1] = outcomeVars;
			arr[2] = templateVars;
			
			
		} catch (JDOMException e) {
			log.logError("QTI File is not valid: " + e.getMessage());
			throw new InitialisationException("QTI File is not valid: " + e.getMessage(), e);
			
		} catch (IOException e) {
			log.logError("Could not check QTI File because " + e.getMessage());
			throw new InitialisationException("Could not check QTI File because " + e.getMessage(), e);
			
		}
		
		return arr;
	}
	

	/**
	 * Builds one map per responseDeclaration child of the root, keyed by its identifier; a
	 * repeated identifier replaces the earlier entry and a missing one becomes a null key. Each
	 * inner map holds identifier, cardinality and baseType, plus defaultValue, correctResponse,
	 * mapping and areaMapping data when those children exist.
	 */
	private HashMap processResponseVars(Element e) {

		HashMap respVars = new HashMap();
		try {

			log.logInfo("Root Element is : " + e.getName());
			// Only direct children of the root are scanned, so declarations nested deeper are not
			// found.
			List list1 = e.getChildren();
			Iterator iterator1 = list1.iterator();
			log.logInfo("Number of children in ROOT is : " + list1.size());

			while (iterator1.hasNext()) {
				Element child = (Element) iterator1.next();
				log.logInfo("Childern :" + child.getName() + ":");

				if (child.getName().equals("responseDeclaration")) {
					HashMap respDecl = new HashMap();
					String respDeclName = child.getAttributeValue("identifier");
					log.logInfo("***Value of identifier :" + respDeclName);
					respDecl.put("identifier", child
							.getAttributeValue("identifier"));
					String cardinality = child.getAttributeValue("cardinality");
					respDecl.put("cardinality", cardinality);
					respDecl.put("baseType", child.getAttributeValue("baseType"));

					List list2 = child.getChildren();
					Iterator iterator2 = list2.iterator();
					log.logInfo("Number of children for" + child.getName() + " is : "
									+ list2.size());

					// Records whether a defaultValue child was seen, so the fallback below still
					// adds null default keys when the declaration has other children.
					boolean defaultFlag = false;
					// **** Checking for Default Value ****//
					while (iterator2.hasNext()) {
						Element child1 = (Element) iterator2.next();
						// If a child kind occurs more than once, each put overwrites the last, so
						// the last occurrence wins.
						if (child1.getName().equals("defaultValue")) {
							defaultFlag = true;
							respDecl
									.put("defaultValueInterpretation", child1
											.getAttributeValue("interpretation"));
							Vector res = getDefaultValues(child1);
							respDecl.put("defaultValue", res);
						}
						if (child1.getName().equals("correctResponse")) {
							Vector correctResponseValues = getCorrectResponseValues(child1);
							respDecl.put("correctResponse", correctResponseValues);
						}
						if (child1.getName().equals("mapping")) {
							// Mapping default and bounds stay unparsed strings, null when the
							// attribute is absent.
							respDecl.put("mappingDefaultValue", child1
									.getAttributeValue("defaultValue"));
							respDecl.put("mappingLowerBound", child1
									.getAttributeValue("lowerBound"));
							respDecl.put("mappingUpperBound", child1
									.getAttributeValue("upperBound"));
							HashMap mapRes = getMapEntryValues(child1);
							respDecl.put("mapEntry", mapRes);

						}
						if (child1.getName().equals("areaMapping")) {
							respDecl.put("areaMappingDefaultValue", child1
									.getAttributeValue("defaultValue"));
							respDecl.put("areaMappingLowerBound", child1
									.getAttributeValue("lowerBound"));
							respDecl.put("areaMappingUpperBound", child1
									.getAttributeValue("upperBound"));
							ArrayList areaMapRes = getAreaMapEntryValues(child1);
							respDecl.put("areaMapEntry", areaMapRes);
						}

					}// While for CHILDS
					// Guarantees both default keys exist, with null values, whenever no
					// defaultValue child was found, for example a declaration holding only
					// correctResponse.
					if (list2.size() == 0 || !defaultFlag) {

						respDecl.put("defaultValueInterpretation", null);
						respDecl.put("defaultValue", null);

					}

					respVars.put(respDeclName, respDecl);

				}// IF ResponseDeclaration

			}// While for ROOT

		} catch (Exception exc) {
			// Any exception ends the scan and is only logged; declarations added before it stay in
			// the returned map and the caller is not told.
			log.logError("QTI File is not valid: " + exc.getMessage());
		}

		return respVars;
	}// ProcessResponseVars

	/**
	 * Builds the outcome map the same way, adding interpretation, longInterpretation,
	 * normalMaximum and normalMinimum as raw strings, and stores each variable's current value,
	 * its default, under its own identifier inside its map.
	 */
	private HashMap processOutcomeVars(Element e)
	throws InitialisationException {
		HashMap outVars = new HashMap();
		try {
			log.logInfo("Root Element is : " + e.getName());
			List list1 = e.getChildren();
			Iterator iterator1 = list1.iterator();
			log.logInfo("Number of children in ROOT is : " + list1.size());

			while (iterator1.hasNext()) {
				Element child = (Element) iterator1.next();

				if (child.getName().equals("outcomeDeclaration")) {
					HashMap outDecl = new HashMap();
					String outDeclName = child.getAttributeValue("identifier");
					log.logInfo("***Value of identifier :" + outDeclName);
					outDecl.put("identifier", child
							.getAttributeValue("identifier"));
					outDecl.put("cardinality", child
							.getAttributeValue("cardinality"));
					outDecl.put("baseType", child.getAttributeValue("baseType"));
					outDecl.put("interpretation", child
							.getAttributeValue("interpretation"));
					outDecl.put("longInterpretation", child
							.getAttributeValue("longInterpretation"));
					outDecl.put("normalMaximum", child
							.getAttributeValue("normalMaximum"));
					outDecl.put("normalMinimum", child
							.getAttributeValue("normalMinimum"));

					List list2 = child.getChildren();
					Iterator iterator2 = list2.iterator();
					log.logInfo("Number of children for" + child.getName() + " is : "
									+ list2.size());

					// **** Checking for Default Value ****//
					while (iterator2.hasNext()) {
						Element child1 = (Element) iterator2.next();
						if (child1.getName().equals("defaultValue")) {
							outDecl
									.put("defaultValueInterpretation", child1
											.getAttributeValue("interpretation"));
							Vector res = getDefaultValues(child1);
							outDecl.put("defaultValue", res);
						}
					}
					// Unlike the response case, the null default keys are added only when the
					// declaration has no children at all; with other children but no defaultValue
					// the keys stay absent, though get on them still returns null.
					if (list2.size() == 0) {
						outDecl.put("defaultValueInterpretation", null);
						outDecl.put("defaultValue", null);
					}
					/**
					 * Insert current value of outcome variable by its
					 * identifier
					 */
					outDecl.put(
							child.getAttributeValue("identifier"),
							outDecl.get("defaultValue"));
					// An outcome whose identifier equals one of the fixed keys, such as
					// cardinality, has that entry replaced by the current value put just above.
					outVars.put(outDeclName, outDecl);

				}// IF outcomeDeclaration
			}// While childs of root

		} catch (Exception exc) {
			// A failure is only logged, and the completionStatus check below still runs on
			// whatever was collected.
			log.logError("QTI File is not valid: " + exc.getMessage());
		}

		/**
		 * R2Q2 specific code to add completionStatus variable; throws an
		 * error if completionStatus is already defined in the item.
		 */
		if (outVars.containsKey("completionStatus")) {
			// For example, an item with an outcomeDeclaration whose identifier is completionStatus
			// gets here, and the exception passes through intialiseQuestion to its caller.
			throw new InitialisationException(
					"R2Q2 reserves completionStatus for its own usage; "
							+ "unable to play Items using reserved variables");
		} else {
			// Built in the same shape as parsed outcomes, with its current value, a one-element
			// Vector holding not_attempted, under its own identifier, but with no defaultValue
			// keys.
			HashMap completionStatus = new HashMap();
			completionStatus.put("identifier", "completionStatus");
			Vector v = new Vector();
			v.add("not_attempted");
			completionStatus.put("completionStatus", v);
			completionStatus.put("cardinality", "single");
			completionStatus.put("baseType", "identifier");
			outVars.put("completionStatus", completionStatus);
		}

		return outVars;
	}// ProcessOutcomeVars

	/**
	 * Builds the template map like processOutcomeVars, adding mathVariable and paramVariable; with
	 * no exception handler, any runtime error propagates out of intialiseQuestion neither wrapped
	 * nor logged.
	 */
	private HashMap processTemplateVars(Element e) {
		HashMap templVars = new HashMap();

		log.logInfo("Root Element is : " + e.getName());
		List list1 = e.getChildren();
		Iterator iterator1 = list1.iterator();
		log.logInfo("Number of children in ROOT is : " + list1.size());

		while (iterator1.hasNext()) {
			Element child = (Element) iterator1.next();
			if (child.getName().equals("templateDeclaration")) {
				HashMap templDecl = new HashMap();
				String templDeclName = child.getAttributeValue("identifier");
				log.logInfo("***Value of identifier :" + templDeclName);
				templDecl.put("identifier", child.getAttributeValue("identifier"));
				templDecl.put("cardinality", child.getAttributeValue("cardinality"));
				templDecl.put("baseType", child.getAttributeValue("baseType"));
				templDecl.put("mathVariable", child
						.getAttributeValue("mathVariable"));
				templDecl.put("paramVariable", child
						.getAttributeValue("paramVariable"));
				
				List list2 = child.getChildren();
				Iterator iterator2 = list2.iterator();
				log.logInfo("Number of children for" + child.getName() + " is : "
								+ list2.size());

				// **** Checking for Default Value ****//
				while (iterator2.hasNext()) {
					Element child1 = (Element) iterator2.next();
					if (child1.getName().equals("defaultValue")) {
						templDecl
						.put("defaultValueInterpretation", child1.getAttributeValue("interpretation"));
						Vector res = getDefaultValues(child1);
						templDecl.put("defaultValue", res);
					}
				}
				// As for outcomes, the null default keys are added only when the declaration has
				// no child elements.
				if (list2.size() == 0) {
					templDecl.put("defaultValueInterpretation", null);
					templDecl.put("defaultValue", null);
				}
				// Sets the template's current value to its default, or to null when there is none.
				templDecl.put(child.getAttributeValue("identifier"), templDecl.get("defaultValue"));
				templVars.put(templDeclName, templDecl);

			}// IF templateDeclaration
		}// While childs of root

		return templVars;
	}// ProcessTemplateVars

	// **** Gets the default values of a variable ****//
	private Vector getDefaultValues(Element defaultValue) {

		// Every child element counts, not only value elements, and an empty defaultValue gives an
		// empty Vector rather than null.
		Vector values = new Vector();

		Iterator iterator3 = defaultValue.getChildren().iterator();

		while (iterator3.hasNext()) {

			Element child = (Element) iterator3.next();
			// getTextNormalize trims and collapses inner whitespace, so a value holding "  A   B "
			// yields "A B".
			String value = child.getTextNormalize();
			values.add(value);
		}

		return values;
	}

	// **** Gets areaMapEntry values of areaMapping element of Response Variable
	// ****//
	private ArrayList getAreaMapEntryValues(Element areaMapping) {
		// Keeps areaMapEntry children in document order as maps of the raw shape, coords and
		// mappedValue strings, null for missing attributes; other children are skipped.
		ArrayList areaMapEntryValues = new ArrayList();

		List list1 = areaMapping.getChildren();
		Iterator iterator1 = list1.iterator();
		while (iterator1.hasNext()) {
			Element child = (Element) iterator1.next();
			if (child.getName().equals("areaMapEntry")) {
				HashMap shapeAttributes = new HashMap();
				String shape = child.getAttributeValue("shape");
				String coords = child.getAttributeValue("coords");
				String mappedValue = child.getAttributeValue("mappedValue");

				shapeAttributes.put("shape", shape);
				shapeAttributes.put("coords", coords);
				shapeAttributes.put("mappedValue", mappedValue);
				areaMapEntryValues.add(shapeAttributes);
			}
		}
		return areaMapEntryValues;
	}

	// **** Gets mapEntry values of Mapping element of Response Variable
	// ****//
	private HashMap getMapEntryValues(Element mapping) {
		// A repeated mapKey keeps only its last mappedValue, values stay strings, and a missing
		// mapKey becomes a null key.
		HashMap mapEntryValues = new HashMap();
		List list1 = mapping.getChildren();
		Iterator iterator1 = list1.iterator();
		while (iterator1.hasNext()) {
			Element child = (Element) iterator1.next();
			if (child.getName().equals("mapEntry")) {
				String mapKey = child.getAttributeValue("mapKey");
				String mappedValue = child.getAttributeValue("mappedValue");

				mapEntryValues.put(mapKey, mappedValue);
			}
		}
		return mapEntryValues;
	}

	/**
	 * Collects only value children, as raw text; unlike getDefaultValues this keeps surrounding
	 * whitespace, so a value holding " ChoiceA " stays " ChoiceA ".
	 */
	private Vector getCorrectResponseValues(Element correctResponse) {
		Vector correctValues = new Vector();
		List list1 = correctResponse.getChildren();
		Iterator iterator1 = list1.iterator();
		while (iterator1.hasNext()) {
			Element child = (Element) iterator1.next();
			if (child.getName().equals("value")) {
				correctValues.add(child.getText());
			}
		}
		return correctValues;
	}

}
