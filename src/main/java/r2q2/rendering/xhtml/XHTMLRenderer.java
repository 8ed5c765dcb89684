package r2q2.rendering.xhtml;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;

import r2q2.SpecificationViolationException;
import r2q2.rendering.Renderer;
import r2q2.rendering.RendererOpts;
import r2q2.rendering.RendererResponse;
import r2q2.rendering.RenderingEngineResponse;
import r2q2.rendering.RenderingException;
import r2q2.rendering.xhtml.processors.AssociateInteractionProcessor;
import r2q2.rendering.xhtml.processors.ChoiceInteractionProcessor;
import r2q2.rendering.xhtml.processors.InteractionProcessor;
import r2q2.util.streams.StreamCopier;
import r2q2.util.xml.DocumentBuilder;

/**
 * Renders a QTI 2.0 item to an XHTML page. Interactions go to their
 * processors; other elements are copied into the page as XHTML.
 */
public class XHTMLRenderer implements Renderer {

	/**
	 * The item's variables: [0] the response declarations by identifier
	 */
	public HashMap[] vars;

	/**
	 * Shuffle orders by response identifier
	 */
	public HashMap<String, List> opts;

	/**
	 * The item's namespace
	 */
	public Namespace ns;

	/**
	 * The first processor listing a tag handles it, in the order they were added.
	 */
	private List<InteractionProcessor> processors = new ArrayList<InteractionProcessor>();

	private StringBuilder output = new StringBuilder();

	/**
	 * One tab of indentation per level of output nesting.
	 */
	private int depth = 0;

	public XHTMLRenderer() {
	}

	/**
	 * Render the item to an XHTML page.
	 *
	 * @see Renderer#render(byte[], HashMap[], HashMap, List, boolean, RendererOpts)
	 */
	public RendererResponse render(byte[] _xml, HashMap[] _vars, HashMap<String, List> _opts, List<String> _varNames,
			boolean _randomise, RendererOpts _renderOpts) throws RenderingException, SpecificationViolationException {
		vars = _vars;
		// A null map is replaced by an empty one, so processors always have a map to use.
		opts = _opts == null ? new HashMap<String, List>() : _opts;
		Element item;
		String script;
		try {
			item = DocumentBuilder.getDocument(_xml).getRootElement();
			// The script is read from the classpath, next to this class in its package.
			InputStream in = getClass().getResourceAsStream("xhtml.js");
			script = new String(StreamCopier.copyToByteArray(in), StandardCharsets.UTF_8);
			in.close();
		} catch (Exception e) {
			throw new RenderingException("Item could not be read", e);
		}
		// Set before the processors are made and before itemBody is looked up, as both rely on the
		// item's namespace.
		ns = item.getNamespace();
		processors.add(new ChoiceInteractionProcessor(this));
		processors.add(new AssociateInteractionProcessor(this));

		Element body = item.getChild("itemBody", ns);
		if (body == null)
			throw new SpecificationViolationException("No itemBody in item");
		// Escaped once and used in both the title and the heading. A missing title gives an empty
		// one.
		String title = escape(item.getAttributeValue("title", ""));
		// The declaration and doctype are written at depth 0 and do not add a level.
		addToOutput("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", false);
		addToOutput("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">", false);
		addToOutput("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
		addToOutput("<head>");
		addToOutput("<title>" + title + "</title>", false);
		addToOutput("<style type=\"text/css\">.associateConteiner { position: relative; height: 320px; }</style>", false);
		// The comment markers hide the CDATA markers from the script, and the CDATA keeps '<' and
		// '&' in the script from being read as markup.
		addToOutput("<script type=\"text/javascript\">//<![CDATA[\n" + script + "//]]></script>", false);
		// Each closing tag steps back a level first, so it lines up with its opening tag.
		decreaseDepth();
		addToOutput("</head>", false);
		addToOutput("<body>");
		addToOutput("<h1>" + title + "</h1>", false);
		addToOutput("<form action=\"\" method=\"post\">");
		List<String> varNames = new Vector<String>();
		try {
			processElements(body.getContent());
		} catch (UnsupportedTagException e) {
			throw new RenderingException(e);
		}
		// Response identifiers of all interactions, in document order, each listed once.
		collectInteractions(body, varNames);
		decreaseDepth();
		addToOutput("</form>", false);
		decreaseDepth();
		addToOutput("</body>", false);
		decreaseDepth();
		addToOutput("</html>", false);
		// Encoded as UTF-8 to match the declaration written first.
		return new RendererResponse(output.toString().getBytes(StandardCharsets.UTF_8), new RenderingEngineResponse(
				varNames, opts));
	}

	private void collectInteractions(Element _e, List<String> _varNames) {
		String id = _e.getAttributeValue("responseIdentifier");
		if (_e.getName().endsWith("Interaction") && id != null && !_varNames.contains(id))
			_varNames.add(id);
		for (Object o : _e.getChildren())
			collectInteractions((Element) o, _varNames);
	}

	/**
	 * Hand an element to the first processor that supports it, else copy it
	 * into the page as XHTML with its attributes and content.
	 *
	 * @param _e The element
	 */
	public void processElement(Element _e) throws UnsupportedTagException, RenderingException,
			SpecificationViolationException {
		String name = _e.getName();
		for (InteractionProcessor p : processors) {
			// Tags are matched by local name only, whatever their namespace.
			if (p.supportedTags.contains(name)) {
				p.process(_e);
				return;
			}
		}
		StringBuilder tag = new StringBuilder("<" + name);
		for (Object o : _e.getAttributes()) {
			Attribute a = (Attribute) o;
			// Attribute names are written without a prefix, and values are escaped for the double
			// quotes used around them.
			tag.append(" " + a.getName() + "=\"" + escape(a.getValue()) + "\"");
		}
		// An element with no content is written as a self-closing tag.
		if (_e.getContent().isEmpty()) {
			addToOutput(tag + " />", false);
			return;
		}
		addToOutput(tag + ">");
		processElements(_e.getContent());
		decreaseDepth();
		addToOutput("</" + name + ">", false);
	}

	/**
	 * Process elements through processElement and write text escaped.
	 *
	 * @param _content Elements and text
	 */
	public void processElements(List _content) throws UnsupportedTagException, RenderingException,
			SpecificationViolationException {
		// A copy is iterated, so changes to the content during processing do not disturb the loop.
		for (Object o : new ArrayList(_content)) {
			if (o instanceof Element)
				processElement((Element) o);
			else if (o instanceof Text && ((Text) o).getTextNormalize().length() > 0)
				addToOutput(escape(((Text) o).getTextNormalize()), false);
		}
	}

	/**
	 * Write a line at the current depth and go one level deeper.
	 *
	 * @param _line The line
	 */
	public void addToOutput(String _line) {
		addToOutput(_line, true);
	}

	/**
	 * Write a line at the current depth.
	 *
	 * @param _line The line
	 * @param _deeper Whether to go one level deeper after it
	 */
	public void addToOutput(String _line, boolean _deeper) {
		for (int i = 0; i < depth; i++)
			output.append('\t');
		output.append(_line).append('\n');
		if (_deeper)
			depth++;
	}

	/**
	 * Go one level up.
	 */
	public void decreaseDepth() {
		// Never goes below zero, so an extra call cannot make the indentation negative.
		if (depth > 0)
			depth--;
	}

	/**
	 * @param _s Text
	 * @return the text with &amp;, &lt;, &gt; and &quot; escaped for XHTML
	 */
	public static String escape(String _s) {
		// "&" is replaced first, so the entities added later are not escaped again: "<" becomes
		// "&lt;", not "&amp;lt;". Apostrophes are left as they are.
		return _s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
