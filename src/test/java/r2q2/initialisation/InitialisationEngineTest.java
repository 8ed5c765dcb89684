/*
 * Checks that intialiseQuestion returns three maps: response declarations in the first, outcomes
 * in the second, and a third map holding ATTEMPTS. Each variable maps to its declaration's
 * attributes, with its values kept as a list under the variable's own identifier.
 */
package r2q2.initialisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import mixer.Mixer;

import org.junit.Test;

public class InitialisationEngineTest {

	@Test
	public void readsTheShippedItemsDeclarations() throws Exception {
		HashMap[] vars = new InitialisationEngine().intialiseQuestion(Mixer.getContent(new File("items/choice_multiple.xml")));
		HashMap response = (HashMap) vars[0].get("RESPONSE");
		assertEquals("multiple", response.get("cardinality"));
		assertEquals(Arrays.asList("H", "O"), response.get("correctResponse"));
		// mapEntry keeps values as strings, keyed by the mapped value; here Cl maps to "-1".
		assertEquals("-1", ((HashMap) response.get("mapEntry")).get("Cl"));
		assertEquals("2", response.get("mappingUpperBound"));
		assertNull(response.get("defaultValue"));
		HashMap score = (HashMap) vars[1].get("SCORE");
		// Before any response, SCORE holds "0", completionStatus "not_attempted" and ATTEMPTS "1".
		assertEquals(Arrays.asList("0"), score.get("SCORE"));
		assertEquals(Arrays.asList("not_attempted"), ((HashMap) vars[1].get("completionStatus")).get("completionStatus"));
		assertEquals(Arrays.asList("1"), ((HashMap) vars[2].get("ATTEMPTS")).get("ATTEMPTS"));
	}

	@Test
	public void refusesAnItemThatDeclaresCompletionStatus() {
		// An item may not declare completionStatus itself; the exception must name it.
		String item = "<assessmentItem xmlns='http://www.imsglobal.org/xsd/imsqti_v2p0'>"
				+ "<outcomeDeclaration identifier='completionStatus' cardinality='single' baseType='identifier'/>"
				+ "</assessmentItem>";
		try {
			new InitialisationEngine().intialiseQuestion(item);
			fail("completionStatus accepted");
		} catch (InitialisationException e) {
			assertEquals(true, e.getMessage().contains("completionStatus"));
		}
	}
}
