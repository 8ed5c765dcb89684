/*
 * Plays a whole item session through the InterOpRouter SOAP service using its wrapper types. Each
 * operation goes through call, and answers are sent as a WrappedMap with a RESPONSE entry.
 * Outcomes come back as OutcomeValue arrays and are looked up by identifier. After a right answer,
 * a wrong one and a step back, the session is terminated and must then fault.
 */
package r2q2.router.interop.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.axis.AxisFault;
import org.junit.Test;

import r2q2.AxisTestServer;
import r2q2.router.interop.OutcomeValue;
import r2q2.router.interop.ResponseValue;
import r2q2.router.interop.WrappedMap;
import r2q2.router.interop.WrappedMapEntryType;

public class InterOpRouterTest {

	static Object call(String _operation, Object... _args) throws Exception {
		// The interop bean classes are registered so Axis can serialize them, and no attachment is
		// sent.
		return AxisTestServer.call("InterOpRouter", _operation, null, null, "r2q2.router.interop", OutcomeValue.class,
				ResponseValue.class, WrappedMap.class, WrappedMapEntryType.class, R2Q2NextStageResponse.class).invoke(
				_args);
	}

	/**
	 * Returns the first value of the outcome with that identifier, or null when none matches.
	 */
	static String value(Object[] _outcomes, String _id) {
		for (Object o : _outcomes) {
			if (((OutcomeValue) o).getIdentifier().equals(_id))
				return ((OutcomeValue) o).getValue()[0];
		}
		return null;
	}

	/**
	 * Builds a map with a single RESPONSE entry holding all the given values.
	 */
	static R2Q2NextStageResponse next(String _session, String... _values) throws Exception {
		WrappedMapEntryType entry = new WrappedMapEntryType();
		entry.setKey("RESPONSE");
		entry.setValue(_values);
		WrappedMap map = new WrappedMap();
		map.setEntry(new WrappedMapEntryType[] { entry });
		return (R2Q2NextStageResponse) call("nextStage", _session, map);
	}

	@Test
	public void playsASessionThroughTheService() throws Exception {
		String id = (String) call("newSession", "choice.xml", "alice", Integer.valueOf(0), "");
		Object[] first = (Object[]) call("firstStage", id);
		assertEquals("0", value(first, "SCORE"));
		assertEquals("not_attempted", value(first, "completionStatus"));
		R2Q2NextStageResponse right = next(id, "ChoiceA");
		assertEquals("1", value(right.getOutcomeVars(), "SCORE"));
		assertEquals("completed", value(right.getOutcomeVars(), "completionStatus"));
		// For ChoiceA the response variable is flagged correct and echoes the submitted value.
		assertTrue(right.getResponseVars()[0].isR2q2_correct());
		assertEquals("ChoiceA", right.getResponseVars()[0].getCandidateValues()[0]);
		R2Q2NextStageResponse wrong = next(id, "ChoiceC");
		assertEquals("0", value(wrong.getOutcomeVars(), "SCORE"));
		assertEquals(false, wrong.getResponseVars()[0].isR2q2_correct());
		// Going back from the wrong answer returns the earlier stage's outcomes, which still have
		// SCORE 1.
		assertEquals("1", value((Object[]) call("previousStage", id), "SCORE"));
		call("terminateSession", id);
		try {
			call("firstStage", id);
			fail("terminated session still played");
		} catch (AxisFault f) {
			// The fault text must name the terminated session id.
			assertTrue(f.getFaultString(), f.getFaultString().contains(id));
		}
	}
}
