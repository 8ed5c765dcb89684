/*
 * Tests ProcessingEngine scoring, both directly and through the deployed SOAP service. Items come
 * from the items folder or are built inline. Each run initialises the variables, runs template
 * processing, sets RESPONSE's candidateValues and then processes the response. Outcome values are
 * read as the first entry of the list stored under the identifier. Unsupported rules and
 * undeclared outcomes are checked to fail.
 */
package r2q2.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.apache.axis.AxisFault;
import org.junit.Test;

import r2q2.AxisTestServer;
import r2q2.SpecificationViolationException;
import r2q2.initialisation.InitialisationEngine;

public class ProcessingEngineTest {

	/**
	 * Paths are relative to the working directory.
	 */
	static byte[] item(String _name) throws Exception {
		return Files.readAllBytes(new File("items/" + _name).toPath());
	}

	/** Scores the item's RESPONSE as given and returns the variables. */
	static HashMap[] score(byte[] _item, String... _response) throws Exception {
		// The same order Router uses: initialise, process the template, add the candidate values,
		// then score.
		HashMap[] vars = new InitialisationEngine().intialiseQuestion(new String(_item, "UTF-8"));
		ProcessingEngine engine = new ProcessingEngine(_item);
		engine.processTemplate(vars);
		((HashMap) vars[0].get("RESPONSE")).put("candidateValues", new Vector<String>(Arrays.asList(_response)));
		return engine.processResponse(vars);
	}

	/**
	 * The first of the values stored under the identifier inside its own declaration in the
	 * outcome map.
	 */
	static Object outcome(HashMap[] _vars, String _id) {
		return ((Vector) ((HashMap) _vars[1].get(_id)).get(_id)).get(0);
	}

	/**
	 * The flag that scoring stores on the RESPONSE declaration.
	 */
	static Object correct(HashMap[] _vars) {
		return ((HashMap) _vars[0].get("RESPONSE")).get("r2q2_correct");
	}

	@Test
	public void matchCorrectScoresTheCorrectResponseOnly() throws Exception {
		HashMap[] right = score(item("choice.xml"), "ChoiceA");
		assertEquals("1", outcome(right, "SCORE"));
		assertEquals(Boolean.TRUE, correct(right));
		assertEquals("completed", outcome(right, "completionStatus"));
		HashMap[] wrong = score(item("choice.xml"), "ChoiceB");
		assertEquals("0", outcome(wrong, "SCORE"));
		assertEquals(Boolean.FALSE, correct(wrong));
	}

	/** Scores choice.xml's RESPONSE through the deployed service. */
	static HashMap[] scoreThroughService(byte[] _attachment, String _response) throws Exception {
		// No template pass is run here. The variables go as the argument, and the item goes as a
		// text/xml attachment.
		HashMap[] vars = new InitialisationEngine().intialiseQuestion(new String(item("choice.xml"), "UTF-8"));
		((HashMap) vars[0].get("RESPONSE")).put("candidateValues", new Vector<String>(Arrays.asList(_response)));
		Object[] back = (Object[]) AxisTestServer.call("ProcessingEngine", "processResponse", _attachment, "text/xml",
				null).invoke(new Object[] { vars });
		// The reply arrives as an Object[] and is copied into a HashMap[].
		return Arrays.copyOf(back, back.length, HashMap[].class);
	}

	@Test
	public void serviceScoresTheAttachedItem() throws Exception {
		HashMap[] right = scoreThroughService(item("choice.xml"), "ChoiceA");
		assertEquals("1", outcome(right, "SCORE"));
		assertEquals(Boolean.TRUE, correct(right));
		assertEquals("0", outcome(scoreThroughService(item("choice.xml"), "ChoiceB"), "SCORE"));
		try {
			// Without an attachment, the fault must name NoAttachmentException.
			scoreThroughService(null, "ChoiceA");
			fail("no attachment");
		} catch (AxisFault e) {
			assertTrue(e.getFaultString(), e.getFaultString().contains("NoAttachmentException"));
		}
	}

	@Test
	public void mapResponseSumsDistinctValuesWithinTheBounds() throws Exception {
		// The repeated H is expected to count once. With Cl, mapped to -1, the score drops from 2
		// to 1. Only the exact set O,H is marked correct.
		assertEquals("2", outcome(score(item("choice_multiple.xml"), "O", "H", "H"), "SCORE"));
		assertEquals("1", outcome(score(item("choice_multiple.xml"), "O", "H", "Cl"), "SCORE"));
		assertEquals("0", outcome(score(item("choice_multiple.xml"), "O", "N"), "SCORE"));
		assertEquals("0", outcome(score(item("choice_multiple.xml")), "SCORE"));
		assertEquals(Boolean.TRUE, correct(score(item("choice_multiple.xml"), "O", "H")));
		assertEquals(Boolean.FALSE, correct(score(item("choice_multiple.xml"), "O", "H", "H")));
	}

	@Test
	public void pairsMatchInEitherOrder() throws Exception {
		// "M C" is expected to match a pair even if declared the other way round; changing one
		// pair to "P D" gives 0.
		assertEquals("1", outcome(score(item("associate.xml"), "M C", "L D", "P A"), "SCORE"));
		assertEquals("0", outcome(score(item("associate.xml"), "M C", "L D", "P D"), "SCORE"));
	}

	@Test
	public void templateAndItemsOwnRules() throws Exception {
		// A is random, so twenty runs sample it. Each must be odd and between 1 and 9, and SIZE
		// must be "big" exactly when A is above 5.
		for (int i = 0; i < 20; i++) {
			HashMap[] vars = score(item("template.xml"), "30");
			int a = Integer.parseInt((String) outcomeOf(vars[2], "A"));
			assertTrue(a >= 1 && a <= 9 && a % 2 == 1);
			assertEquals(a > 5 ? "big" : "small", outcomeOf(vars[2], "SIZE"));
			assertEquals("0", outcome(vars, "SCORE"));
		}
		// One engine keeps one A, so A+2 and A+4 are scored against the same template values. They
		// are expected to score 2 and 1, and A+4 is not marked correct.
		HashMap[] vars = new InitialisationEngine().intialiseQuestion(new String(item("template.xml"), "UTF-8"));
		ProcessingEngine engine = new ProcessingEngine(item("template.xml"));
		engine.processTemplate(vars);
		int a = Integer.parseInt((String) outcomeOf(vars[2], "A"));
		HashMap response = (HashMap) vars[0].get("RESPONSE");
		response.put("candidateValues", new Vector<String>(Arrays.asList(String.valueOf(a + 2))));
		assertEquals("2", outcome(engine.processResponse(vars), "SCORE"));
		// The same declaration map is reused, so putting replaces the previous candidate values.
		response.put("candidateValues", new Vector<String>(Arrays.asList(String.valueOf(a + 4))));
		assertEquals("1", outcome(engine.processResponse(vars), "SCORE"));
		assertEquals(Boolean.FALSE, response.get("r2q2_correct"));
	}

	static Object outcomeOf(HashMap _vars, String _id) {
		return ((Vector) ((HashMap) _vars.get(_id)).get(_id)).get(0);
	}

	/**
	 * Builds a minimal item with an ordered RESPONSE whose correct answer is A,B and a float
	 * SCORE. The given rules are placed verbatim inside responseProcessing.
	 */
	static byte[] rules(String _rules) {
		return ("<assessmentItem xmlns='http://www.imsglobal.org/xsd/imsqti_v2p0'>"
				+ "<responseDeclaration identifier='RESPONSE' cardinality='ordered' baseType='identifier'>"
				+ "<correctResponse><value>A</value><value>B</value></correctResponse></responseDeclaration>"
				+ "<outcomeDeclaration identifier='SCORE' cardinality='single' baseType='float'/>"
				+ "<responseProcessing>" + _rules + "</responseProcessing></assessmentItem>").getBytes();
	}

	@Test
	public void orderedValuesKeepTheirOrderAndMemberLooksInside() throws Exception {
		String rule = "<responseCondition><responseIf><and><match><variable identifier='RESPONSE'/>"
				+ "<correct identifier='RESPONSE'/></match><member><baseValue baseType='identifier'>B</baseValue>"
				+ "<variable identifier='RESPONSE'/></member></and>"
				+ "<setOutcomeValue identifier='SCORE'><baseValue baseType='float'>1.5</baseValue></setOutcomeValue>"
				+ "</responseIf><responseElse><setOutcomeValue identifier='SCORE'><baseValue baseType='float'>0</baseValue>"
				+ "</setOutcomeValue></responseElse></responseCondition>";
		// A,B both matches and contains B, giving 1.5. B,A contains B but fails the ordered match,
		// giving 0.
		assertEquals("1.5", outcome(score(rules(rule), "A", "B"), "SCORE"));
		assertEquals("0", outcome(score(rules(rule), "B", "A"), "SCORE"));
	}

	@Test
	public void errors() throws Exception {
		// substring(1, 8) gives "exitRes" or "setOutc", so the message must name the rule. The
		// second rule may instead pass by naming "product".
		String[] unknown = { "<exitResponse/>",
				"<setOutcomeValue identifier='SCORE'><product/></setOutcomeValue>" };
		for (String rule : unknown) {
			try {
				score(rules(rule), "A");
				fail(rule);
			} catch (ProcessingException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(rule.substring(1, 8)) || e.getMessage().contains("product"));
			}
		}
		try {
			// Setting an outcome that is not declared must raise SpecificationViolationException
			// naming GRADE.
			score(rules("<setOutcomeValue identifier='GRADE'><baseValue baseType='float'>1</baseValue></setOutcomeValue>"), "A");
			fail("undeclared outcome set");
		} catch (SpecificationViolationException e) {
			assertTrue(e.getMessage().contains("GRADE"));
		}
	}
}
