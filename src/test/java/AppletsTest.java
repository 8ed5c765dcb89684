/*
 * Tests three applets: a slider, an ordering applet and a pairing applet. Each is built off screen
 * in a shared frame, with a dynamic proxy serving as both stub and context. The tests then call
 * the applets' mouse and event methods directly. Results are read either from the applet's
 * getValues or from the last text it passed to showStatus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;

/** The applets under a display, each made as a browser made it and driven by its own event methods. */
@SuppressWarnings("removal")
public class AppletsTest {

	/**
	 * The last text any applet under test passed to showStatus; null until one does.
	 */
	String status;

	/**
	 * Holds the applets under test; close disposes it after each test.
	 */
	Frame frame = new Frame();

	/** Gives the applet its parameters (matched case-insensitively) and size, then calls init(). */
	<T extends Applet> T make(T _applet, int _w, int _h, String... _params) {
		// Arguments come in name/value pairs; names are lowercased here and at lookup, so
		// "noOfobjects" and "noOfObjects" find the same entry.
		HashMap<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < _params.length; i += 2)
			params.put(_params[i].toLowerCase(), _params[i + 1]);
		// One proxy implements both interfaces, so getAppletContext hands back the same object and
		// showStatus on it reaches the handler here.
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { AppletStub.class,
				AppletContext.class }, (proxy, m, args) -> {
			if (m.getName().equals("getParameter"))
				return params.get(((String) args[0]).toLowerCase());
			if (m.getName().equals("getAppletContext"))
				return proxy;
			if (m.getName().equals("showStatus"))
				status = (String) args[0];
			// Any other method returns true if it returns boolean, and null otherwise.
			return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
		});
		_applet.setStub((AppletStub) host);
		_applet.setVisible(false); // no paint before init is done
		// A null layout leaves setBounds in charge of the applet's size, and pack makes the frame
		// displayable. The stub is set before init so that init can read parameters.
		frame.setLayout(null);
		frame.add(_applet);
		_applet.setBounds(0, 0, _w, _h);
		frame.pack();
		_applet.init();
		return _applet;
	}

	static void paint(Applet _applet) {
		// Paints into an off-screen image of the applet's size, so no window has to be shown.
		_applet.paint(new BufferedImage(_applet.getWidth(), _applet.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	@After
	public void close() {
		frame.dispose();
	}

	@Test
	public void sliderGivesTheChoiceOrNumberScrolledTo() {
		rendersliderV2 choices = make(new rendersliderV2(), 400, 150, "identifier", "FREQ", "baseType", "identifier",
				"feedbackstate", "No", "lowerBound", "1", "upperBound", "3", "step", "1", "startVal", "1",
				"orientation", "Scrollbar.HORIZONTAL", "stepLabel", "No", "NoOfChoices", "3", "ChoiceNo1", "n:Never",
				"ChoiceNo2", "s:Sometimes", "ChoiceNo3", "o:Often");
		// Position 3 of a 1-to-3 range picks the third choice. The test expects "o:Often" to come
		// back as "o,Often".
		choices.Thescrollbar.setValue(3);
		choices.handleEvent(new Event(choices.Thescrollbar, Event.SCROLL_ABSOLUTE, null));
		assertEquals(Arrays.asList("o,Often"), choices.getValues(new String("FREQ")));

		rendersliderV2 numbers = make(new rendersliderV2(), 400, 150, "identifier", "N", "baseType", "integer",
				"feedbackstate", "No", "lowerBound", "0", "upperBound", "10", "step", "1", "startVal", "null",
				"orientation", "Scrollbar.HORIZONTAL", "stepLabel", "Yes", "NoOfChoices", "0");
		// With startVal "null", nothing is expected until the scrollbar moves.
		assertNull(numbers.getValues("N"));
		numbers.Thescrollbar.setValue(7);
		numbers.handleEvent(new Event(numbers.Thescrollbar, Event.SCROLL_ABSOLUTE, null));
		paint(numbers);
		assertEquals(Arrays.asList("7"), numbers.getValues("N"));
	}

	@Test
	public void orderSortsIdentifiersByPosition() {
		rorderV2 order = make(new rorderV2(), 300, 100, "feedbackstate", "No", "baseType", "identifier",
				"orientation", "Row", "objectType", "Text", "fontsize", "20", "noOfObjects", "3", "ObjectNo1", "A:Ant",
				"ObjectNo2", "B:Bee", "ObjectNo3", "C:Cat");
		// Dragging from x=50, within the first of three objects in a 300-wide row, to x=280 is
		// expected to yield the order B,C,A. The status is also expected to end with B at 150 and
		// C at 250.
		order.mouseDown(null, 50, 50);
		order.mouseDrag(null, 280, 50);
		order.mouseUp(null, 280, 50);
		assertTrue(status, status.startsWith("RenderObjectApplet:B,C,A:A,"));
		assertTrue(status, status.endsWith(";B,150;C,250"));

		rorderV2 noFont = make(new rorderV2(), 300, 100, "feedbackstate", "No", "baseType", "identifier",
				"orientation", "Row", "objectType", "Text", "noOfObjects", "1", "ObjectNo1", "A:Ant");
		// This applet is given no fontsize parameter, and 28 is the expected result.
		assertEquals(28, noFont.f.getSize());
	}

	@Test
	public void pairNamesTheTargetsDroppedOn() {
		rpairV2 pair = make(new rpairV2(), 500, 400, "feedbackState", "No", "baseType", "pair", "objectType", "TEXT",
				"noOfobjects", "4", "noOfassociations", "2", "labelNo1", "C:Capulet:1", "labelNo2", "D:Demetrius:1",
				"labelNo3", "L:Lysander:1", "labelNo4", "M:Montague:1");
		paint(pair);
		// The locations are indexed from 1 up to noOfobjects, so [1] is C and [4] is M. Dropping
		// each on a target is expected to report "C,1" and "M,1".
		drag(pair, pair.objectLocations[1], pair.targetLocations[1]);
		drag(pair, pair.objectLocations[4], pair.targetLocations[3]);
		assertTrue(status, status.startsWith("Applet:C,1:M,1;"));

		// Cleared so the asserts below see only what the second applet reports.
		status = null;
		rpairV2 extra = make(new rpairV2(), 500, 400, "feedbackState", "No", "baseType", "pair", "objectType", "TEXT",
				"noOfobjects", "3", "noOfassociations", "1", "labelNo1", "C:Capulet:1", "labelNo2", "D:Demetrius:1",
				"labelNo3", "M:Montague:1");
		paint(extra);
		// Painting alone must not set a status.
		assertNull(status, status);
		drag(extra, extra.objectLocations[3], extra.targetLocations[2]);
		assertTrue(status, status.startsWith("Applet:M,1;"));
	}

	/**
	 * Press, one drag and release at the target, the sequence of a real drag.
	 */
	static void drag(rpairV2 _pair, Point _from, Point _to) {
		_pair.mouseDown(null, _from.x, _from.y);
		_pair.mouseDrag(null, _to.x, _to.y);
		_pair.mouseUp(null, _to.x, _to.y);
	}
}
