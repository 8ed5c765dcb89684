/*
 * Tests the ContentUnpacker SOAP service through the shared Axis test server. The unpack test
 * sends a zipped package as an attachment, while the other two service calls pass XML as
 * arguments. Returned files come back as attachments keyed by content location, and names, links
 * and faults are checked. The last test checks EncodedFileMap's naming and duplicate rules
 * directly.
 */
package r2q2.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.soap.AttachmentPart;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.junit.Test;

import r2q2.AxisTestServer;
import r2q2.util.streams.StreamCopier;

public class ContentUnpackerTest {

	/**
	 * One image sits directly in itemBody and one inside a p, so both nesting levels must be
	 * rewritten.
	 */
	static final String ITEM = "<assessmentItem xmlns='http://www.imsglobal.org/xsd/imsqti_v2p0'><itemBody>"
			+ "<img src='images/a.png'/><p><img src='images/b.gif'/></p></itemBody></assessmentItem>";

	/**
	 * Takes alternating entry names and UTF-8 texts. putNextEntry closes the previous entry, and
	 * close writes the zip's directory before the bytes are taken.
	 */
	static byte[] zip(String... _namesAndTexts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < _namesAndTexts.length; i += 2) {
			zip.putNextEntry(new ZipEntry(_namesAndTexts[i]));
			zip.write(_namesAndTexts[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * Registers EncodedFileList as a bean in namespace "r2q2.content" so that the reply can be
	 * deserialized.
	 */
	static Call call(String _operation, byte[] _attachment, String _type) throws Exception {
		return AxisTestServer.call("ContentUnpacker", _operation, _attachment, _type, "r2q2.content",
				EncodedFileList.class);
	}

	/**
	 * Maps each returned attachment's content location to its whole content, decoded as UTF-8.
	 */
	static HashMap<String, String> attachments(Call _call) throws Exception {
		HashMap<String, String> out = new HashMap<String, String>();
		Iterator it = _call.getResponseMessage().getAttachments();
		while (it.hasNext()) {
			AttachmentPart part = (AttachmentPart) it.next();
			out.put(part.getContentLocation(),
					new String(StreamCopier.copyToByteArray(part.getDataHandler().getInputStream()), "UTF-8"));
		}
		return out;
	}

	@Test
	public void unpackAttachesEveryFileUnderItsEncodedName() throws Exception {
		Call call = call("unpack", zip("item.xml", ITEM, "images/a.png", "A", "images/b.gif", "B"), "application/zip");
		EncodedFileList list = (EncodedFileList) call.invoke(new Object[] { "item.xml", "http://host/root" });
		assertEquals(4, list.getFileNames().length); // the item, the folder and two images
		HashMap<String, String> files = attachments(call);
		// The folder is counted among the names but has no attachment of its own, so four names
		// give three attachments.
		assertEquals(3, files.size());
		String item = files.get(list.getXmlName());
		assertTrue(list.getXmlName().endsWith(".xml"));
		List<String> names = new ArrayList<String>();
		for (String name : list.getFileNames())
			names.add(name);
		// Each image is found by its content ("A" or "B"). Its encoded name must be listed, and
		// the item must link to it as the root plus "/" plus that name.
		for (String image : new String[] { "A", "B" }) {
			String name = null;
			for (String n : files.keySet())
				if (files.get(n).equals(image))
					name = n;
			assertTrue(names.contains(name));
			assertTrue(item.contains("src=\"http://host/root/" + name + "\""));
		}
	}

	@Test
	public void collateFilesRewritesAgainstTheHttpRoot() throws Exception {
		// No attachment is sent; the item is passed as a string argument.
		Call call = call("collateFiles", null, null);
		EncodedFileList list = (EncodedFileList) call.invoke(new Object[] {
				"<item><responseProcessing templateLocation='file://item.xml'/></item>", "item.xml", "http://host" });
		String item = attachments(call).get(list.getXmlName());
		assertTrue(item, item.matches("(?s).*templateLocation=\"http://host/[0-9a-f]{32}\\.xml\".*"));
	}

	@Test
	public void processQTIItemPrefixesImagesAndObjects() throws Exception {
		// Both the relative "a.png" and the rooted "/b.swf" are expected to get exactly one slash
		// after the prefix.
		byte[] out = (byte[]) call("processQTIItem", null, null).invoke(
				new Object[] { "<i><img src='a.png'/><object data='/b.swf'/></i>".getBytes(), "http://host/p" });
		String item = new String(out, "UTF-8");
		assertTrue(item, item.contains("src=\"http://host/p/a.png\"") && item.contains("data=\"http://host/p/b.swf\""));
	}

	@Test
	public void unpackFaults() throws Exception {
		byte[] good = zip("item.xml", ITEM, "images/a.png", "A", "images/b.gif", "B");
		// Each row holds the attachment, its content type, the item name, the root and the
		// expected exception. The rows cover no attachment, a non-zip type, an empty item name, an
		// empty root, a package missing b.gif, and an image that points at this test server.
		Object[][] cases = {
				{ null, null, "item.xml", "http://h/", "NoAttachmentException" },
				{ good, "text/plain", "item.xml", "http://h/", "UnpackingException" },
				{ good, "application/zip", "", "http://h/", "UnpackingException" },
				{ good, "application/zip", "item.xml", "", "UnpackingException" },
				{ zip("item.xml", ITEM, "images/a.png", "A"), "application/zip", "item.xml", "http://h/",
						"UnpackingException" },
				{ zip("item.xml", "<i><img src='" + AxisTestServer.base() + "ContentUnpacker?wsdl'/></i>"),
						"application/zip", "item.xml", "http://h/", "UnpackingException" } };
		for (Object[] c : cases) {
			try {
				call("unpack", (byte[]) c[0], (String) c[1]).invoke(new Object[] { c[2], c[3] });
				fail("no fault for " + c[4]);
			} catch (AxisFault f) {
				// NoAttachmentException is expected in package r2q2, the rest in r2q2.content.
				assertTrue(f.getFaultString(), f.getFaultString().startsWith("r2q2." + (c[4].equals("NoAttachmentException") ? "" : "content.") + c[4]));
			}
		}
	}

	@Test
	public void encodedFileMapRules() throws Exception {
		// put returns the encoded name. A folder's name ends in "/", and a file inside it starts
		// with that name and keeps its extension.
		EncodedFileMap map = new EncodedFileMap();
		String dir = map.put(new ByteFile(null, "images/"));
		String png = map.put(new ByteFile(new byte[0], "images/a.png"));
		assertTrue(dir.endsWith("/"));
		assertTrue(png.startsWith(dir) && png.endsWith(".png"));
		try {
			map.put(new ByteFile(new byte[0], "images/a.png"));
			fail("duplicate accepted");
		} catch (DuplicateFileException e) {
		}
		// With the flag set, the same path is accepted under a new name, and getBytes by the
		// original path then gives the newer 1-byte content.
		assertNotEquals(png, map.put(new ByteFile(new byte[1], "images/a.png"), true));
		assertEquals(1, map.getBytes("images/a.png").length);
	}
}
