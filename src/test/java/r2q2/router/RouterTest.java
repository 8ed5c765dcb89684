/*
 * Drives the Router directly through a session's stages, going back and forward, and checks which
 * errors it raises. nextStage returns an array with response variables at index 0 and outcome
 * variables at index 1. previousStage and firstStage return outcome maps only.
 */
package r2q2.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

public class RouterTest {

	static HashMap responses(String... _values) {
		HashMap map = new HashMap();
		map.put("RESPONSE", new Vector<String>(Arrays.asList(_values)));
		return map;
	}

	static Object score(HashMap _outcomes) {
		// Outcome maps nest: SCORE maps to the variable's map, whose SCORE key holds a Vector of
		// values, and the first value is taken.
		return ((Vector) ((HashMap) _outcomes.get("SCORE")).get("SCORE")).get(0);
	}

	@Test
	public void stagesAreKeptAndGoneBackTo() throws Exception {
		Router r = new Router();
		String id = r.newItemSession("choice_multiple.xml", "bob", 0, null);
		// Answering H and O scores 2, and the later answer N scores 0.
		assertEquals("2", score(r.nextStage(id, responses("H", "O"))[1]));
		assertEquals("0", score(r.nextStage(id, responses("N"))[1]));
		assertEquals("2", score(r.previousStage(id)));
		assertEquals("0", score(r.previousStage(id)));
		// Stepping back from the first stage again still gives its score of 0.
		assertEquals("0", score(r.previousStage(id)));
		assertEquals(Arrays.asList("not_attempted"),
				((HashMap) r.firstStage(id).get("completionStatus")).get("completionStatus"));
		HashMap[] again = r.nextStage(id, responses("H"));
		// Answering H alone after going back scores 1, and the candidate values record exactly
		// that answer.
		assertEquals("1", score(again[1]));
		assertEquals(Arrays.asList("H"), ((HashMap) again[0].get("RESPONSE")).get("candidateValues"));
		assertEquals("0", score(r.previousStage(id)));
	}

	@Test
	public void unknownNamesAreRefused() throws Exception {
		Router r = new Router();
		String id = r.newItemSession("choice.xml", "bob", 0, null);
		HashMap undeclared = new HashMap();
		undeclared.put("ANSWER", new Vector());
		// Each case names an operation and the bad name that must appear in the resulting
		// exception text.
		String[][] cases = { { "firstStage", "nosuchid" }, { "newItemSession", "nosuch.xml" }, { "nextStage", "ANSWER" } };
		for (String[] c : cases) {
			try {
				if (c[0].equals("firstStage"))
					r.firstStage(c[1]);
				else if (c[0].equals("newItemSession"))
					r.newItemSession(c[1], "bob", 0, null);
				else
					r.nextStage(id, undeclared);
				fail(c[0]);
			} catch (Exception e) {
				// The exception text is also used as the assertion message, so a failure shows
				// what was thrown.
				assertTrue(e.toString(), e.toString().contains(c[1]));
			}
		}
		r.terminateSession(id);
		try {
			// Once a session is terminated, its id must be refused with IllegalArgumentException.
			r.previousStage(id);
			fail("terminated session still played");
		} catch (IllegalArgumentException e) {
		}
	}
}
