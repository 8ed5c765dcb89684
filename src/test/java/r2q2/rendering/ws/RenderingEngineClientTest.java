/*
 * Exercises RenderingEngineClient against the deployed service. One test checks that a shuffle
 * order reported by the first render is repeated when it is passed back. The other checks which
 * exception class each bad input is turned into. The client writes the page bytes into the
 * RenderingResponse passed to it, and the tests read them back from its file field.
 */
package r2q2.rendering.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import r2q2.AxisTestServer;
import r2q2.initialisation.InitialisationEngine;
import r2q2.rendering.RenderingEngine;
import r2q2.router.RenderingResponse;

public class RenderingEngineClientTest {

	static byte[] item(String _name) throws Exception {
		return Files.readAllBytes(new File("items/" + _name).toPath());
	}

	static HashMap[] vars(byte[] _item) throws Exception {
		return new InitialisationEngine().intialiseQuestion(new String(_item, "UTF-8"));
	}

	@Test
	public void rendersAndKeepsTheShuffleOrder() throws Exception {
		byte[] xml = item("choice_multiple.xml");
		RenderingResponse page = new RenderingResponse();
		RenderingEngineClient client = new RenderingEngineClient(AxisTestServer.base() + "RenderingEngine");
		r2q2.rendering.RenderingEngineResponse first = client.render(xml, vars(xml), null, null, true,
				RenderingEngine.XHTML, page, 0);
		assertEquals("RESPONSE", first.getVarNames().get(0));
		// The order map gives, for RESPONSE, a list whose first entry is the list of six choice
		// identifiers in page order.
		List order = (List) ((List) first.getOrder().get("RESPONSE")).get(0);
		assertEquals(6, order.size());
		String html = new String(page.file, "UTF-8");
		// Comparing page positions of the first and last identifiers checks that the page follows
		// the reported order.
		assertTrue(html.indexOf("value='" + order.get(0) + "'") < html.indexOf("value='" + order.get(5) + "'"));
		for (int i = 0; i < 3; i++) {
			// Passing back the first order must give the same order and page layout on each of
			// three further renders.
			r2q2.rendering.RenderingEngineResponse again = client.render(xml, vars(xml), first.getOrder(), null, true,
					RenderingEngine.XHTML, page, 0);
			assertEquals(first.getOrder(), again.getOrder());
			html = new String(page.file, "UTF-8");
			assertTrue(html.indexOf("value='" + order.get(0) + "'") < html.indexOf("value='" + order.get(5) + "'"));
		}
	}

	@Test
	public void faults() throws Exception {
		byte[] choice = item("choice.xml");
		HashMap[] pairTyped = vars(choice);
		((HashMap) pairTyped[0].get("RESPONSE")).put("baseType", "pair");
		HashMap[] missing = vars(choice);
		// Clearing the response variables must also be refused as a specification violation.
		missing[0].clear();
		Object[][] cases = { { pairTyped, RenderingEngine.XHTML, r2q2.SpecificationViolationException.class },
				{ missing, RenderingEngine.XHTML, r2q2.SpecificationViolationException.class },
				{ vars(choice), "java.lang.String", r2q2.rendering.RenderingException.class } };
		RenderingEngineClient client = new RenderingEngineClient(AxisTestServer.base() + "RenderingEngine");
		for (Object[] c : cases) {
			try {
				client.render(choice, (HashMap[]) c[0], null, null, true, (String) c[1], new RenderingResponse(), 0);
				fail("no fault for " + c[2]);
			} catch (Exception e) {
				// The exact class is compared, so a subclass of the expected exception fails the
				// case.
				assertEquals(c[2], e.getClass());
			}
		}
		try {
			// The constructor itself must reject a location that is not a URL.
			new RenderingEngineClient("not a url");
			fail("bad location accepted");
		} catch (r2q2.rendering.RenderingException e) {
		}
	}
}
