package r2q2.content;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.activation.DataHandler;
import javax.activation.MimetypesFileTypeMap;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.XMLOutputter;

import r2q2.NoAttachmentException;
import r2q2.util.properties.NoSuchPropertyException;
import r2q2.util.streams.ByteArrayDataSource;
import r2q2.util.streams.StreamCopier;
import r2q2.util.xml.DocumentBuilder;

/**
 * Utility for unpacking files from request to response.
 *
 */
public class ContentUnpacker {

	/**
	 * Entries accumulate across calls on the same instance; nothing here clears the map.
	 */
	private EncodedFileMap files = new EncodedFileMap();

	/**
	 * Set by each public entry point and read by the element walkers. unpack and the public
	 * collateFiles add a trailing '/'; processQTIItem stores it as given.
	 */
	private String httpRoot;

	/**
	 * Takes a zip file attachment from an R2Q2 web-service request, attaches
	 * the encoded files to the response message and returns their encoded
	 * names.
	 * 
	 * @param _xmlName
	 *            location within the ZIP of the file delineating the associated
	 *            assessment(s).
	 * @param _httpRoot
	 *            the rootpath for remote resources to be mapped into.
	 * 
	 * @return Returns the XML file's encoded names.
	 * 
	 * @throws NoAttachmentException
	 *             if no zip file is attached to the request.
	 * @throws UnpackingException
	 *             if there is an error when unpacking the file(s).
	 */
	public EncodedFileList unpack(String _xmlName, String _httpRoot) throws NoAttachmentException, UnpackingException {
		// Perform some parameter checks. Throw exceptions early if parameters
		// are bad.
		if (_xmlName == null || _xmlName.length() == 0) {
			throw new UnpackingException("XML name not provided");
		}
		if (_httpRoot == null || _httpRoot.length() == 0) {
			throw new UnpackingException("HTTP root not provided");
		}
		if (!_httpRoot.endsWith("/")) {
			httpRoot = _httpRoot + "/";
		} else {
			httpRoot = _httpRoot;
		}

		MessageContext msgContext = MessageContext.getCurrentContext();
		Message request = msgContext.getRequestMessage();
		Message response = msgContext.getResponseMessage();
		Iterator attachmentIter = request.getAttachments();

		if (!attachmentIter.hasNext()) {
			throw new NoAttachmentException("Zip file not attached");
		}

		// Only the first attachment is read; any further ones are ignored.
		AttachmentPart zip = (AttachmentPart) attachmentIter.next();

		// Exact string comparison: a differently cased type or one with parameters is rejected.
		if (!zip.getContentType().equals("application/zip")) {
			throw new UnpackingException("Not a valid ZIP file");
		}

		// Read in files to a byte array through the zip input stream. Collate
		// into byte array map before processing.
		try {
			DataHandler dh = zip.getDataHandler();
			ZipInputStream in = new ZipInputStream(dh.getInputStream());
			try {
				ZipEntry entry = null;
				// ZipInputStream reports end of stream at the end of each entry, so copying to the
				// end yields only this entry's data.
				while ((entry = in.getNextEntry()) != null) {
					String filename = entry.getName();
					byte[] file = StreamCopier.copyToByteArray(in);

					try {
						// A repeated entry name aborts the whole unpack.
						files.put(new ByteFile(file, filename));
					} catch (DuplicateFileException e) {
						throw new UnpackingException("Zip file entry '" + filename + "' is a duplicate!", e);
					}
				}
			} finally {
				in.close();
			}

			// Runs only after every entry is mapped, because references in the XML are resolved
			// against the map.
			collateFiles(_xmlName);
			return generateResponse(response, _xmlName);

		} catch (IOException e) {
			// Every checked failure from reading, collating or attaching leaves as an
			// UnpackingException with the cause kept.
			e.printStackTrace();
			throw new UnpackingException(e);
		} catch (SOAPException e) {
			e.printStackTrace();
			throw new UnpackingException(e);
		} catch (JDOMException e) {
			e.printStackTrace();
			throw new UnpackingException(e);
		} catch (UnavailableFileException e) {
			e.printStackTrace();
			throw new UnpackingException(e);
		} catch (UnsupportedProtocolException e) {
			e.printStackTrace();
			throw new UnpackingException(e);
		} catch (NoSuchFileException e) {
			e.printStackTrace();
			throw new UnpackingException(e);
		} catch (NoSuchPropertyException e) {
			e.printStackTrace();
			throw new UnpackingException(e);
		}
	}

	/**
	 * Takes a raw XML String file, attaches the encoded files to the response
	 * message and returns their encoded names.
	 * 
	 * @param _xml
	 *            An XML file, presumably normally in a ZIP file.
	 * @param _xmlName
	 *            The name of the input XML file
	 * @param _httpRoot
	 *            the rootpath for remote resources to be mapped into.
	 * 
	 * @return The encoded file list.
	 * 
	 * @throws JDOMException
	 * @throws DuplicateFileException
	 * @throws NoSuchFileException
	 * @throws IOException
	 * @throws UnavailableFileException
	 * @throws UnsupportedProtocolException
	 * @throws NoSuchPropertyException
	 */
	public EncodedFileList collateFiles(String _xml, String _xmlName, String _httpRoot) throws NoSuchFileException,
			DuplicateFileException, JDOMException, IOException, UnavailableFileException, UnsupportedProtocolException,
			NoSuchPropertyException {
		// No null or empty checks here, unlike unpack; a null _httpRoot throws
		// NullPointerException.
		httpRoot = _httpRoot.endsWith("/") ? _httpRoot : _httpRoot + "/";
		// Uses the platform default charset. An already mapped _xmlName throws
		// DuplicateFileException.
		files.put(new ByteFile(_xml.getBytes(), _xmlName));
		collateFiles(_xmlName);

		MessageContext msgContext = MessageContext.getCurrentContext();
		Message response = msgContext.getResponseMessage();
		return generateResponse(response, _xmlName);
	}

	/**
	 * Attaches every mapped file under its encoded name, with a content type guessed from that
	 * name.
	 */
	private EncodedFileList generateResponse(Message response, String _xmlName) throws NoSuchFileException {
		MimetypesFileTypeMap mimes = new MimetypesFileTypeMap();

		Iterator<ByteFile> iter = files.iterator();
		while (iter.hasNext()) {
			// Does nothing if files are themselves directories. We can infer
			// directories from paths, so they are unnecessary.
			ByteFile file = iter.next();
			String filename = file.name;
			// Encoded directory names end in '/' and hold null bytes, so they get no attachment.
			if (!(filename.endsWith("/") || filename.endsWith("\\"))) {
				ByteArrayDataSource bads = new ByteArrayDataSource(filename, file.bytes, mimes.getContentType(filename));
				AttachmentPart responseAttachment = response.createAttachmentPart();
				responseAttachment.setDataHandler(new DataHandler(bads));
				responseAttachment.setContentLocation(filename);
				response.addAttachmentPart(responseAttachment);
			}
		}

		// Throws NoSuchFileException if _xmlName was never mapped.
		return this.files.getFileList(_xmlName);
	}

	/**
	 * Processes a given QTI item, adjusting paths as required.
	 * 
	 * @param _xml
	 *            XML for the item
	 * @param _itemPath
	 *            path prepended to the item's resource references
	 * 
	 * @return XML for the modified item
	 * 
	 * @throws NoSuchPropertyException
	 *             if some general fail-fast variable is not documented.
	 * @throws JDOMException
	 *             if some XML is malformed.
	 * @throws IOException
	 *             if some IO exception occurs.
	 * @throws UnsupportedProtocolException
	 *             if some URI has an unsupported protocol.
	 * @throws UnavailableFileException
	 *             if some resource is unavailable.
	 * 
	 **/
	public byte[] processQTIItem(byte[] _xml, String _itemPath) throws IOException, NoSuchPropertyException,
			JDOMException, UnavailableFileException, UnsupportedProtocolException {
		// Stored without normalising; processItemElement does the slash joining itself. The file
		// map is not touched.
		httpRoot = _itemPath;
		Document doc = DocumentBuilder.getDocument(_xml);
		processItemElement(doc.getRootElement());

		XMLOutputter out = new XMLOutputter();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		out.output(doc, baos);
		return baos.toByteArray();
	}

	private void processItemElement(Element _e) throws UnsupportedProtocolException {

		// Recursive descent to all child elements first.
		Iterator children = _e.getChildren().iterator();
		while (children.hasNext()) {
			processItemElement((Element) children.next());
		}

		String elementName = _e.getName();

		if (elementName.equals("img")) {
			// An img without src, or an object without data, makes prev null and throws
			// NullPointerException.
			String prev = _e.getAttributeValue("src");
			// Exactly one '/' joins the parts: "items/" + "/a.png", "items" + "/a.png" and "items"
			// + "a.png" all give "items/a.png".
			if (httpRoot.endsWith("/") && prev.startsWith("/")) {
				_e.setAttribute("src", httpRoot + prev.substring(1));
			} else if (httpRoot.endsWith("/") || prev.startsWith("/")) {
				_e.setAttribute("src", httpRoot + prev);
			} else {
				_e.setAttribute("src", httpRoot + "/" + prev);
			}
		} else if (elementName.equals("object")) {
			String prev = _e.getAttributeValue("data");
			if (httpRoot.endsWith("/") && prev.startsWith("/")) {
				_e.setAttribute("data", httpRoot + prev.substring(1));
			} else if (httpRoot.endsWith("/") || prev.startsWith("/")) {
				_e.setAttribute("data", httpRoot + prev);
			} else {
				_e.setAttribute("data", httpRoot + "/" + prev);
			}
		}
	}

	/**
	 * Processes the zip file map, adjusting the attached files and base QTI
	 * file if required.
	 * 
	 * @param _xmlName
	 *            Filename of base QTI file.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 * @throws UnavailableFileException
	 * @throws UnsupportedProtocolException
	 * @throws NoSuchPropertyException
	 */
	private void collateFiles(String _xmlName) throws JDOMException, IOException, UnavailableFileException,
			UnsupportedProtocolException, NoSuchPropertyException {
		byte[] xml = null;

		try {
			// The base XML must already be in the map under its original name.
			xml = files.getBytes(_xmlName);
		} catch (NoSuchFileException e) {
			throw new UnavailableFileException("Base XML file (" + _xmlName + ") not present", e);
		}

		Document doc = DocumentBuilder.getDocument(xml);

		processElement(doc.getRootElement());

		XMLOutputter out = new XMLOutputter();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		out.output(doc, baos);
		ByteFile bf = new ByteFile(baos.toByteArray(), _xmlName);

		try {
			// Overwriting removes the original entry and re-encodes it. The base XML gets a new
			// random encoded name and moves to the end of the map. getFileList then reports that
			// new name.
			files.put(bf, true);
		} catch (DuplicateFileException e) {
			// Should never get here. We specifically overwrite above.
			e.printStackTrace();
		}
	}

	/**
	 * Children are handled first, but the order does not matter because each element only rewrites
	 * its own attribute.
	 */
	private void processElement(Element _e) throws UnavailableFileException, UnsupportedProtocolException {

		// Recursive descent to all child elements first.
		Iterator children = _e.getChildren().iterator();
		while (children.hasNext()) {
			processElement((Element) children.next());
		}

		String elementName = _e.getName();

		// Adjust img/@src, responseProcessing/@templateLocation and
		// object/@data.
		if (elementName.equals("img")) {
			updateAttributeURI(_e, "src");
		} else if (elementName.equals("responseProcessing")) {
			updateAttributeURI(_e, "templateLocation");
		} else if (elementName.equals("object")) {
			updateAttributeURI(_e, "data");
		}
	}

	private void updateAttributeURI(Element _e, String _attrib) throws UnavailableFileException,
			UnsupportedProtocolException {
		String uri = _e.getAttributeValue(_attrib);
		// An absent attribute is left as it is.
		if (uri != null) {
			String newName = getEncodedFileName(uri);
			_e.setAttribute(_attrib, httpRoot + newName);
		}
	}

	private String getEncodedFileName(String _uri) throws UnavailableFileException, UnsupportedProtocolException {
		String out = null;

		try {
			// A scheme is letters followed by "://". Anything else is looked up verbatim as a zip
			// entry name, e.g. "images/a.png".
			if (!_uri.matches("[a-zA-Z]+:\\/\\/.*")) {
				// No protocol means that we are dealing with files added from
				// the zip file.
				out = files.getEncodedName(_uri);
			} else {
				if (_uri.startsWith("http://")) {
					// The same URI is fetched again on each reference, and each copy becomes a
					// separate entry.
					ByteFile bf = getRemoteFile(_uri);
					String name = bf.name;
					int i = 0;
					while (true) {
						try {
							out = files.put(bf);
							break;
						} catch (DuplicateFileException e) {
							// If local dir contains duplicates of remote file,
							// adjust name
							// and retry.
							bf.name = name + "[" + (i++) + "]";
						}
					}
				} else if (_uri.startsWith("file://")) {
					// Strip protocol identifier, assume remainder is path in
					// mapped zip file.
					out = files.getEncodedName(_uri.substring(7));
				} else {
					throw new UnsupportedProtocolException("Unsupported protocol in URI: " + _uri);
				}
			}
		} catch (NoSuchFileException e) {
			e.printStackTrace();
			throw new UnavailableFileException("Local file does not exist", e);
		}

		return out;
	}

	private ByteFile getRemoteFile(String _uri) throws UnavailableFileException {
		byte[] bytes;

		try {
			URL uri = new URL(_uri);
			// Only public hosts are fetched: none of this machine or its networks.
			for (InetAddress address : InetAddress.getAllByName(uri.getHost())) {
				if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
						|| address.isSiteLocalAddress() || address.isMulticastAddress()
						|| (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
					throw new UnavailableFileException("Remote file on a local or private host: " + _uri);
				}
			}
			// Redirects are not followed, as they could lead to such a host.
			HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
			connection.setInstanceFollowRedirects(false);
			// HttpURLConnection throws IOException here for 4xx and 5xx codes; that becomes an
			// UnavailableFileException below.
			InputStream is = connection.getInputStream();
			try {
				// Anything but 200 is rejected, including the 3xx responses left unfollowed above.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new UnavailableFileException("Remote file not served: " + _uri);
				}
				bytes = StreamCopier.copyToByteArray(is);
			} finally {
				is.close();
			}
		} catch (MalformedURLException e) {
			throw new UnavailableFileException("Malformed URL in remote file location", e);
		} catch (IOException e) {
			throw new UnavailableFileException("IO Exception when reading remote file", e);
		}

		// Remove leading parts of URL for local name
		// .png, .gif, .jpeg, .jpg -> images
		// Ignore all others
		String localName = _uri.replaceFirst("^.*[\\/\\\\]", "");
		// Case-sensitive, so ".PNG" or "a.png?v=1" gets no "images/" prefix.
		if (localName.endsWith(".png") || localName.endsWith(".jpg") || localName.endsWith(".jpeg")
				|| localName.endsWith(".gif")) {
			localName = "images/" + localName;
		}

		return new ByteFile(bytes, localName);
	}

	/**
	 * True when the URL parses and its host resolves; this performs a DNS lookup.
	 */
	private boolean isValidURL(String URL1) {
		boolean hostOK = true;
		try {
			URL aURL = new URL(URL1);
			InetAddress.getByName(aURL.getHost());
			aURL.getHost();
		} catch (UnknownHostException uhe) {
			hostOK = false;
		} catch (MalformedURLException e) {
			hostOK = false;
		}

		return hostOK;
	}
}
