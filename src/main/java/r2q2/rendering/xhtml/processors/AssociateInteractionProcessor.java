/*
 * Renders an associateInteraction as XHTML, turning each simpleAssociableChoice into an absolutely
 * positioned div on a circle with mouse handlers that call page scripts. process dispatches by
 * element name. The interaction handler reads the attributes, checks the response variable,
 * optionally shuffles the choices and then hands them back to process. Choice rendering therefore
 * depends on fields set earlier in that handler: responseIdentifier, choiceSize and raadius. A
 * shuffle order is saved in the engine's opts on the first render and reused whenever it is
 * already present.
 */
package r2q2.rendering.xhtml.processors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;

import r2q2.SpecificationViolationException;
import r2q2.rendering.RenderingException;
import r2q2.rendering.xhtml.UnsupportedTagException;
import r2q2.rendering.xhtml.XHTMLRenderer;
import r2q2.rendering.xhtml.processors.util.ListElements;
import r2q2.util.properties.PropertiesLoader;

public class AssociateInteractionProcessor extends InteractionProcessor {
	// attributes
	private boolean shuffle;
	/**
	 * Defaults to 1 and must stay 1 when the response variable has single cardinality.
	 */
	private int maxAssociations;
	private String basePath;

	/**
	 * Number of simpleAssociableChoice children. It divides the full circle into equal angular
	 * steps.
	 */
	private int choiceSize = 0; //Kui palju valikuid on
	/**
	 * Incremented before each choice is placed, so the first choice uses index 1 and sits one
	 * angular step past zero.
	 */
	private int choiceNum = 0; //mitmendat valikut töödeldakse hetkel
	/**
	 * Circle radius in pixels, default 125. The radius attribute overrides it, and it is also
	 * written to a hidden input for the page script.
	 */
	private int raadius = 125; //ringide kaugus ümmarguse paisutava ringi keskusest
	
	public AssociateInteractionProcessor(XHTMLRenderer re) throws RenderingException {
		super(re);

		// set defaults
		shuffle = false;
		maxAssociations = 1;
		basePath = null;
		
		// get base path
		try {
			// Any failure loading this property aborts construction with a RenderingException.
			basePath = PropertiesLoader.getProperty("r2q2.router.content.httpBasePath");
		}
		catch (Exception e) {
			throw new RenderingException("Error loading htmlBasePath property", e);
		}
		// supported tags		
		supportedTags.add("associateInteraction");
		supportedTags.add("prompt");
		supportedTags.add("simpleAssociableChoice");
	}

	@Override
	public void process(Element _e) throws UnsupportedTagException, RenderingException, SpecificationViolationException {
		// get the name of the element
		String elementName = _e.getName();
		// Only the three tags registered in the constructor are accepted.
		if (!supportedTags.contains(elementName))
			throw new UnsupportedTagException(elementName + "not supported in AssociateInteractionProcessor");
		
		
		if (elementName.equals("associateInteraction"))
			processAssociateInteraction(_e);
		else if (elementName.equals("simpleAssociableChoice"))
			processSimpleAssociableChoice(_e);
		else if (elementName.equals("prompt"))
			engine.processElement(_e);
	}

	private void processAssociateInteraction(Element _e) 
			throws UnsupportedTagException, RenderingException, SpecificationViolationException {
	
		// parse the response, shuffle, maxAssociations
		
		String attname = ""; // last processed attribute used on error
		// attname holds the attribute being parsed, so a bad number is reported by name, e.g.
		// maxAssociations="two" gives "maxAssociations could not be converted to the appropriate
		// type".
		try {
			Iterator<Attribute> attrs = _e.getAttributes().iterator();
			while (attrs.hasNext()) {
				Attribute attr = attrs.next();
	
				attname = attr.getName();
				String value = attr.getValue();
	
				// process response
				if (attname.equals("responseIdentifier"))
					responseIdentifier= value;
				// max associations
				else if (attname.equals("maxAssociations"))
					maxAssociations = Integer.parseInt(value);
				// radius
				else if (attname.equals("radius"))
					raadius = Integer.parseInt(value);
				// shuffling
				else if (attname.equals("shuffle")) {
					shuffle = Boolean.parseBoolean(value);
				}
			}
		}
		catch (NumberFormatException e) {
			throw new SpecificationViolationException(attname + " could not be converted to the appropriate type", e);
		}
	
		// retrieve the response variable
		HashMap<String, HashMap> responseVars = engine.vars[0];
		// Only the first instance's variables are consulted. The response variable must be
		// declared there.
		HashMap interactionResponse = responseVars.get(responseIdentifier);
		if (interactionResponse == null)
			throw new SpecificationViolationException("ResponseVar " + responseIdentifier + " not present");

		// check the base type is pair
		String baseType = (String) interactionResponse.get("baseType");
		if (!baseType.equals("pair"))
			throw new SpecificationViolationException("Cannot assign associations to a variable (" + responseIdentifier + ") that is not of base type pair in associateInteraction");

		// check this is either single or multiple cardinality
		String cardinality = (String) interactionResponse.get("cardinality");
		// Accepted combinations are pair with single cardinality and exactly one association, or
		// pair with multiple cardinality and any maxAssociations.
		if (!cardinality.equals("single") && !cardinality.equals("multiple"))
			throw new SpecificationViolationException("Cannot assign associations to a variable (" + responseIdentifier + ") that is not single or multiple cardinality in associateInteraction");
		
		// sanity check
		if (cardinality.equals("single") && maxAssociations != 1)
			throw new SpecificationViolationException("Cannot assign multiple associations to a variable (" + responseIdentifier + ") that is not multiple cardinality in associateInteraction");
		
		// Candidate values held by the variable become this interaction's response.
		response = (Vector) interactionResponse.get("candidateValues");

		// proccess the prompt element
		Element prompt = _e.getChild("prompt", engine.ns);
		if (prompt != null)
			engine.processElement(prompt);
		
		// get a list of choices
		List<Element> choices = _e.getChildren("simpleAssociableChoice", engine.ns);
		
		if (choices == null || choices.size() < 1)
			throw new SpecificationViolationException("No choices beneath associationInteraction");
		
		// Set before the choices are processed, because each choice computes its angle from it.
		choiceSize = choices.size();
		
		if (shuffle) {
			List orderList = engine.opts.get(responseIdentifier);

			// With no saved order, the choices are randomised and their order is stored under the
			// response identifier as a one-element list. Otherwise the saved order at index 0 is
			// applied, so a re-render reproduces the same layout.
			if (engine.opts.get(responseIdentifier) == null) {
				// randomise
				choices = ListElements.randomiseList(choices);
				// get the order and add it to opts
				List<String> map = ListElements.getOrder(choices);
				List<List<String>> mapList = new Vector<List<String>>();
				mapList.add(map);
				engine.opts.put(responseIdentifier, mapList);
			}
			else
				choices = ListElements.orderList(choices, (List<String>) orderList.get(0));
		}
		
		// The container id includes the response identifier so that scripts can find the pairs of
		// this interaction.
		engine.addToOutput("<div id=\"pairsConteiner_" + responseIdentifier + "\" class=\"associateConteiner\" >", false);
		// process the elements
		process(choices);
		engine.addToOutput("<input type='hidden' id='radiusValue_" + responseIdentifier + "'  value='" + raadius + "' />");
		engine.addToOutput("</div><br />", false);
	}
	
	/**
	 * Position of the most recently placed choice. Each choice overwrites both values.
	 */
	double top = 50.0;
	double left = 215.0;
	
	
	private void processSimpleAssociableChoice(Element _e) throws SpecificationViolationException {
		// get the identifier and style
		String id, matchGroup;
		id = _e.getAttributeValue("identifier");
		matchGroup = _e.getAttributeValue("matchGroup"); // TODO: utilise matchgroup

		if (id == null)
			throw new SpecificationViolationException("No identifier attribute for simpleAssociableChoice");
		choiceNum++;
		// one place on the circle for each choice; nurgavahe on radiaanides
		double nurgavahe = 2 * Math.PI / choiceSize;
			
		// ringi keskpunkt
		int keskx = raadius + 20 ;
		int kesky = raadius + 20 ; 
		
		// Example with four choices and radius 125: the step is π/2 and the centre is (145,145).
		// The first choice lands at left 145+125·cos(π/2)≈145 and top 145+125·sin(π/2)=270.
		double nurk = choiceNum * nurgavahe;

		// Koordinatud valitud nurga jaoks
		left =  keskx + raadius * Math.cos(nurk);
		top = kesky + raadius * Math.sin(nurk);
		
		// Width is estimated at 9 pixels per character of the normalised text, so "Paris" gives
		// 45px.
		int width = (_e.getTextNormalize().length()) * 9;	
		String text = XHTMLRenderer.escape(_e.getTextNormalize());
		// Backslashes and single quotes are first escaped for the JavaScript string literal, then
		// the result is XHTML-escaped for the attribute.
		String scriptId = XHTMLRenderer.escape(id.replace("\\", "\\\\").replace("'", "\\'"));
		// mousedown: algsed koordinaadid, responseIdentifier, identifier, mitmes valik
		String temp ="<div class = 'pair' id='" + responseIdentifier + "_pair" + choiceNum+"' " +
				"style = \"position: absolute; width:" + width + "px; top:" + top+  "px; left:" + left + "px; z-index: 1;\"" +
						" onmouseover = \"activeChoice('" + responseIdentifier + "', " + choiceNum + ");\"" +
								" onmouseout = \"deActiveChoice('" + responseIdentifier +"', " + choiceNum + ");\"" +
						" onmousedown=\"mousedown(event, " + left + ", " + top + ", '" + responseIdentifier + "', '" + scriptId + "', " + choiceNum + ");\">" 
				+ text + "</div>";
		engine.addToOutput(temp, false);
	}
}
