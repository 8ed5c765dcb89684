/*
 * Tests the XHTML rendering web service on the Axis test server, plus the ListElements ordering
 * helpers. Each render call reads an item from the items directory, builds its variables with
 * InitialisationEngine, optionally sets a candidate answer, and invokes the service. It then
 * decodes the page from the first SOAP attachment. Assertions look for fixed markup fragments in
 * that page text.
 */
package r2q2.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.soap.AttachmentPart;

import org.apache.axis.client.Call;
import org.jdom.Element;
import org.junit.Test;

import r2q2.AxisTestServer;
import r2q2.initialisation.InitialisationEngine;
import r2q2.rendering.xhtml.processors.util.ListElements;
import r2q2.util.streams.StreamCopier;

public class RenderingEngineTest {

	/** Renders the item through the deployed service and returns the page. */
	static String render(String _item, String _candidate) throws Exception {
		return render(Files.readAllBytes(new File("items/" + _item).toPath()), _candidate);
	}

	static String render(byte[] _xml, String _candidate) throws Exception {
		// Element 0 holds the response variables keyed by identifier. Putting the candidate there
		// makes the page show that choice as checked, while null leaves the variables as
		// initialised.
		HashMap[] vars = new InitialisationEngine().intialiseQuestion(new String(_xml, "UTF-8"));
		if (_candidate != null)
			((HashMap) vars[0].get("RESPONSE")).put("candidateValues", new Vector<String>(Arrays.asList(_candidate)));
		Call call = AxisTestServer.call("RenderingEngine", "render", _xml, "text/xml", "r2q2.rendering",
				r2q2.rendering.ws.RenderingEngineResponse.class);
		r2q2.rendering.ws.RenderingEngineResponse resp = (r2q2.rendering.ws.RenderingEngineResponse) call.invoke(
				new Object[] { vars, null, null, Boolean.TRUE, RenderingEngine.XHTML, Integer.valueOf(0) });
		// The response only names the variables, and RESPONSE must come first.
		assertEquals("RESPONSE", resp.getVarNames()[0]);
		// The page is not part of the return value but is carried as an attachment, and only the
		// first one is read.
		AttachmentPart page = (AttachmentPart) call.getResponseMessage().getAttachments().next();
		return new String(StreamCopier.copyToByteArray(page.getDataHandler().getInputStream()), "UTF-8");
	}

	@Test
	public void rendersChoicesAndAssociations() throws Exception {
		String single = render("choice.xml", "ChoiceB");
		assertTrue(single.contains("<title>Unattended Luggage</title>"));
		assertTrue(single.contains("<b>\n"));
		assertTrue(single.contains("<input type='radio' name='RESPONSE' value='ChoiceB' checked='checked'/>"));
		assertTrue(single.contains("<input type='radio' name='RESPONSE' value='ChoiceA'/>"));
		assertTrue(single.contains("function limitChecks("));
		String multiple = render("choice_multiple.xml", null);
		// The multiple-choice item has to render checkboxes that call the limitChecks script from
		// their click handler.
		assertTrue(multiple.contains("checkbox' onclick='limitChecks(2, \"RESPONSE\", \"Cl\")'"));
		String pairs = render("associate.xml", null);
		assertTrue(pairs.contains("<div id=\"pairsConteiner_RESPONSE\""));
		assertTrue(pairs.contains("Hidden in this list"));
		// Splitting on the handler text gives one more piece than there are matches, so six
		// matches give seven pieces and a count of 6 draggable elements.
		assertEquals(6, pairs.split("onmousedown=\"mousedown\\(event").length - 1);
		// The attribute is removed from the raw XML text before rendering, so the item is rendered
		// without its maxAssociations setting.
		String oneEach = new String(Files.readAllBytes(new File("items/associate.xml").toPath()), "UTF-8");
		// Each capture runs up to the first 'p', so "top:12.6px; left:40.2px" yields 12.6 and
		// 40.2, which round to the key "13,40".
		Matcher places = Pattern.compile("top:([^p]*)px; left:([^p]*)px").matcher(
				render(oneEach.replace(" maxAssociations=\"3\"", "").getBytes("UTF-8"), null));
		HashSet<String> distinct = new HashSet<String>();
		while (places.find())
			distinct.add(Math.round(Double.parseDouble(places.group(1))) + "," + Math.round(Double.parseDouble(places.group(2))));
		// Six distinct rounded keys mean no two elements were placed at the same spot.
		assertEquals(6, distinct.size());
	}

	@Test
	public void listElementsRules() {
		List<Element> choices = new ArrayList<Element>();
		for (String id : new String[] { "A", "B", "C", "D" })
			choices.add(new Element("simpleChoice").setAttribute("identifier", id));
		List<Element> shuffled = ListElements.randomiseList(choices);
		// randomiseList must leave the input list's first element in place.
		assertEquals("A", choices.get(0).getAttributeValue("identifier"));
		// Comparing as sets checks that the shuffle keeps the same elements, whatever the order.
		assertEquals(new HashSet<Element>(choices), new HashSet<Element>(shuffled));
		assertEquals(Arrays.asList("A", "B", "C", "D"), ListElements.getOrder(choices));
		// The given identifiers come first in the order given, and the rest follow in their
		// original order: C, A, then B, D.
		assertEquals(Arrays.asList("C", "A", "B", "D"),
				ListElements.getOrder(ListElements.orderList(choices, Arrays.asList("C", "A"))));
	}
}
