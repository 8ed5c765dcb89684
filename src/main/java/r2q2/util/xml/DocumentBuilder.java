package r2q2.util.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Builds JDOM documents from bytes.
 */
public class DocumentBuilder {

	/**
	 * @param _xml the XML document's bytes
	 * @return the parsed document
	 * @throws JDOMException if the XML is malformed
	 * @throws IOException on a read error
	 */
	public static Document getDocument(byte[] _xml) throws JDOMException, IOException {
		// A new SAXBuilder per call means concurrent callers share no parser.
		return new SAXBuilder().build(new ByteArrayInputStream(_xml));
	}
}
