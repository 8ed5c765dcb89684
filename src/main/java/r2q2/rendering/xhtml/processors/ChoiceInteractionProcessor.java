package r2q2.rendering.xhtml.processors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

import r2q2.SpecificationViolationException;
import r2q2.rendering.RenderingException;
import r2q2.rendering.xhtml.UnsupportedTagException;
import r2q2.rendering.xhtml.XHTMLRenderer;
import r2q2.rendering.xhtml.processors.util.ListElements;

/**
 *
 * Handles those tags and their processing relevant to the choiceInteraction element
 */
public class ChoiceInteractionProcessor extends InteractionProcessor {

	/**
	 * A value of 1 renders radio buttons and any other value renders checkboxes. The default 0
	 * gives checkboxes with no client-side limit.
	 */
	private int maxChoices;
	private boolean shuffle;

	/**
	 * Set up the XHTML rendering engine and supported element set
	 *
	 * @param re The rendering engine in use
	 * @throws RenderingException If the contained InteractionProcessor cannot be initialised
	 */
	public ChoiceInteractionProcessor(XHTMLRenderer re) throws RenderingException {
		super(re);

		// set defaults
		maxChoices = 0;
		shuffle = false;
		response = null;
		
		// supported tags
		supportedTags.add("choiceInteraction");
		supportedTags.add("simpleChoice");
		supportedTags.add("prompt");
	}

	/**
	 * This method is called by the rendering engine when it encounters an element
	 * of this type.
	 * If an unsupported tag is encountered then it is an error as the rendering
	 * engine sends only valid tags here.
	 *
	 * @param _e The element to be processed
	 */
	@Override
	public void process(Element _e) throws UnsupportedTagException, RenderingException, SpecificationViolationException {
		// get the name of the element
		String elementName = _e.getName();
		if (!supportedTags.contains(elementName))
			throw new UnsupportedTagException(elementName + " in choiceInteraction");

		// call the appropriate method for this element
		if (_e.getName().equals("choiceInteraction")) {
			try {
				processChoiceInteraction(_e);
			}
			catch (DataConversionException e1) {
				throw new RenderingException(e1);
			}
		}
		else if (_e.getName().equals("simpleChoice"))
			processSimpleChoice(_e);
		else if (_e.getName().equals("prompt"))
			processPrompt(_e);
	}

	/**
	 * Process the choiceInteraction element.
	 * This includes interrogating the engine for the response and
	 * further processing the child elements of the choice.
	 *
	 * @param _e The choiceInteraction element
	 */
	private void processChoiceInteraction(Element _e)
		throws UnsupportedTagException, DataConversionException, RenderingException, SpecificationViolationException {

		// parse the response, shuffle, maxChoices
		String attname = ""; // last processed attribute used on error
		// A parse failure is reported as a specification violation naming the attribute that
		// failed.
		try {
			Iterator<Attribute> attrs = _e.getAttributes().iterator();
			while (attrs.hasNext()) {
				Attribute attr = attrs.next();

				attname = attr.getName();
				String value = attr.getValue();

				// process response
				if (attname.equals("responseIdentifier"))
					responseIdentifier= value;
				// max choices
				else if (attname.equals("maxChoices"))
					maxChoices = Integer.parseInt(value);
				// shuffle
				else if (attname.equals("shuffle"))
					shuffle = Boolean.parseBoolean(value);
			}
		}
		catch (NumberFormatException e) {
			throw new SpecificationViolationException(attname + " could not be converted to the appropriate type", e);
		}

		// retrieve the response variable
		HashMap<String, HashMap> responseVars = engine.vars[0];
		HashMap interactionResponse = responseVars.get(responseIdentifier);
		if (interactionResponse == null)
			throw new SpecificationViolationException("ResponseVar " + responseIdentifier + " not present");

		// check the base type is identifier
		String baseType = (String) interactionResponse.get("baseType");
		if (!baseType.equals("identifier"))
			throw new SpecificationViolationException("Cannot assign choices to a variable (" + responseIdentifier + ") that is not of base type identifier");
		response = (Vector) interactionResponse.get("candidateValues");

		// Any maxChoices other than 1, including 0, needs a variable whose cardinality is not
		// single.
		if (maxChoices != 1) {
			String cardinality = (String) interactionResponse.get("cardinality");
			if (cardinality.equals("single"))
				throw new SpecificationViolationException("Cannot assign multiple choices to a single cardinality variable (" + responseIdentifier + ")");
		}

		engine.addToOutput("<div id='r2q2_choice_interaction'>");
		// process child elements
		List<Element> children = _e.getChildren();

		// pick out the prompt
		Element prompt = _e.getChild("prompt", engine.ns);
		// The prompt is taken out of the child list so it is rendered once, ahead of the choices,
		// and is never shuffled with them.
		if (prompt != null) {
			// handle the prompt
			children.remove(prompt);
			process(prompt);
		}

		if (children != null && children.size() != 0) {
			// shuffling
			if (shuffle) {
				// retrieve shuffling position
				List orderList = engine.opts.get(responseIdentifier);

				// With no stored order, the children are shuffled and the order is saved under
				// responseIdentifier for later renders. Otherwise the first saved order is
				// reapplied.
				if (engine.opts.get(responseIdentifier) == null) {
					// randomise
					children = ListElements.randomiseList(children);

					// get the order and add it to opts
					List<String> map = ListElements.getOrder(children);
					List<List<String>> mapList = new Vector<List<String>>();
					mapList.add(map);
					engine.opts.put(responseIdentifier, mapList);
				}
				else
					// reorder
					children = ListElements.orderList(children, (List<String>) orderList.get(0));
			}

			// process the elements
			engine.processElements((List) children);

			// Throughout this class, each single-argument addToOutput that opens a tag is followed
			// by decreaseDepth before its closing tag.
			engine.decreaseDepth();
			engine.addToOutput("</div><br />", false);
		}
		else
			throw new SpecificationViolationException("No children of choiceInteraction element");
	}

	/**
	 * Process a simpleChoice element
	 *
	 * @param _e The simpleChoice element
	 */
	private void processSimpleChoice(Element _e) throws UnsupportedTagException, RenderingException, SpecificationViolationException {
		// select the type and associated function
		engine.addToOutput("<div class='r2q2_choice_interaction_answer_conteiner'>");
		
		// The identifier attribute must be present on every simpleChoice.
		String identifier = _e.getAttribute("identifier").getValue();

		// create the input element
		String temp = "<input type='";
		if (maxChoices == 1) { // single choice
			temp += "radio";
		}
		else { // multiple choice
			temp += "checkbox";
			// For example, maxChoices 2 gives onclick='limitChecks(2, "RESPONSE", "A")'. The
			// attribute's closing quote comes from the string appended next.
			if (maxChoices > 1) {
				// if a max choices is set give a javascript function for checkbox
				temp += "' onclick='limitChecks(" + maxChoices + ", \"" + responseIdentifier + "\", \"" + identifier + "\")";
			}
		}
		// All inputs share responseIdentifier as their name, so radio buttons group together and
		// values are submitted under the response variable.
		temp = temp + "' name='" + responseIdentifier + "' value='" + identifier + "'";

		// check if this is a chosen answer
		if (response != null && response.contains(identifier))
			temp = temp + " checked='checked'";
		temp += "/>";

		engine.addToOutput("<span class='r2q2_choice_interaction_checkbox'>");  
		// output the input to the file
		engine.addToOutput(temp, false);

		engine.decreaseDepth();
		engine.addToOutput("</span>", false);

		engine.addToOutput("<span class='r2q2_choice_interaction_answer'>");
		// process the choice string
		engine.processElements(_e.getContent());
		engine.decreaseDepth();
		engine.addToOutput("</span>", false);
		engine.addToOutput("</div>", false);
	}

	/**
	 * Handle the prompt element
	 *
	 * @param _e The prompt element
	 */
	private void processPrompt(Element _e) throws UnsupportedTagException, RenderingException, SpecificationViolationException {
		// Same pattern as the choice text: open the tag, render its content, decrease depth, then
		// close it.
		engine.addToOutput("<div id='r2q2_choice_interaction_prompt'>");
		// process the choice string
		engine.processElements(_e.getContent());
		engine.decreaseDepth();
		engine.addToOutput("</div>", false);
	}
}
