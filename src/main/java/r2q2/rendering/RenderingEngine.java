package r2q2.rendering;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;

import r2q2.NoAttachmentException;
import r2q2.SpecificationViolationException;
import r2q2.util.streams.ByteArrayDataSource;
import r2q2.util.streams.StreamCopier;

/**
 * <p>
 *   This holds methods to convert a supplied XML object passed to this from
 *   the router and convert it to a format requested by the caller.
 * </p><p>
 *   Supported formats are given as static members. 
 * </p><p>
 *   When you want a student interface certain things can occur such as shuffling
 * of options. This creates a list and an order map which specifies what user input
 * responds to when returned. For example if the student picks option C then
 * the submitted options file will state option D instead.
 * </p>
 */
public class RenderingEngine {

	/**
	 * Fully qualified class name passed as _format. RendererFactory loads it reflectively, so
	 * renaming the class breaks this constant.
	 */
	public static final String XHTML = "r2q2.rendering.xhtml.XHTMLRenderer";

	/**
	 * Render the XML attached to the current request and attach the output to the response.
	 *
	 * @param _variables Variables for each question instance
	 * @param _options Rendering options as a map between a variable name and a list of options
	 * @param _variableNames Variables to be included in the render
	 * @param _randomise Whether or not to randomise
	 * @param _format Class name of the renderer to use
	 * @param _renderOpts Rendering options
	 * @return The variable names and shuffle order used
	 */
	public RenderingEngineResponse render(HashMap[] _variables, HashMap<String, List> _options, List<String> _variableNames,
		boolean _randomise,
		String _format,
		int _renderOpts) throws RenderingException, SpecificationViolationException {

		// This must run inside an Axis service call. The XML is read from the request attachments
		// and the output is attached to the response message.
		try {

			// get the MessageContext for the current context
			MessageContext msgContext = MessageContext.getCurrentContext();

			// and the request message and response message
			Message request = msgContext.getRequestMessage();
			Message response = msgContext.getResponseMessage();

			// get the XML attachment
			Iterator attachmentIter = request.getAttachments();
			byte[] xml = null;
			// Only the first attachment is read as the question XML; any others are ignored.
			if (attachmentIter.hasNext()) {
				AttachmentPart ap = (AttachmentPart) attachmentIter.next();
				try {
					xml = StreamCopier.copyToByteArray(ap.getDataHandler().getInputStream());
				}
				catch (IOException ioe) {
					throw new RenderingException("IOException when converting attachment to byte array", ioe);
				}
				catch (SOAPException soape) {
					throw new RenderingException("SOAPException when converting attachment to byte array", soape);
				}
			}
			else
				throw new RenderingException(new NoAttachmentException("XML not supplied to Rendering Engine"));

			// get an instance of the renderer
			Renderer rend;
			try {
				rend = RendererFactory.getRenderer(_format);
			}
			catch (UnsupportedFormatException ufe) {
				// The factory's own exception is replaced by one naming the format, and its cause
				// is not kept.
				throw new RenderingException(new UnsupportedFormatException("Format " + _format + " is not valid!"));
			}

			// create the hashmap out of the object
			HashMap<String, List> opts = null;
			// A null _options reaches the renderer as null, not as an empty map. Otherwise every
			// value is checked to be a List before it is copied into the typed map.
			if (_options != null) {
				opts = new HashMap<String, List>();
				Iterator<String> iter = _options.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					Object nextList = _options.get(key);
					if (nextList instanceof List) {
						opts.put(key, (List) nextList);
					}
					else
						throw new RenderingException("Error converting web-service sent opts list: type is " + nextList.getClass().getName());
				}
			}

			// create the rendering options
			RendererOpts rendopts = new RendererOpts(_renderOpts);

			// render the output
			RendererResponse out_ = rend.render(xml, _variables, opts, _variableNames, _randomise, rendopts);

			// add the output to the return message as an attachment
			byte[] attachmentBytes = out_.getContent();
			// The rendered bytes go back as one attachment named output. The return value carries
			// only the variable names and the shuffle order.
			AttachmentPart ap2 = response.createAttachmentPart();
			ap2.setDataHandler(new DataHandler(new ByteArrayDataSource("output", attachmentBytes, Renderer.mimeType)));
			response.addAttachmentPart(ap2);

			return out_.getResp();
		}
		catch (SpecificationViolationException sve) {
			// This is rethrown unchanged so the caller sees a specification violation as such, not
			// as a generic rendering error.
			throw sve;
		}
		catch (Throwable t) {
			// Everything else, including the RenderingExceptions thrown above, is wrapped again
			// under a generic message with the original as cause.
			t.printStackTrace();
			throw new RenderingException("R2Q2 Rendering Error", t);
		}
	}
}
