package r2q2.util.streams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A read-only DataSource over bytes held in memory.
 */
public class ByteArrayDataSource implements DataSource {

	private String name;

	private byte[] bytes;

	private String contentType;

	/**
	 * @param _name the data's name
	 * @param _bytes the data
	 * @param _contentType its MIME type
	 */
	public ByteArrayDataSource(String _name, byte[] _bytes, String _contentType) {
		name = _name;
		// The array is kept as given, so later changes to it show in streams opened afterwards.
		bytes = _bytes;
		contentType = _contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public InputStream getInputStream() throws IOException {
		// Each call returns a fresh stream from the first byte, so the data can be read any number
		// of times.
		return new ByteArrayInputStream(bytes);
	}

	public String getName() {
		return name;
	}

	public OutputStream getOutputStream() throws IOException {
		// Writing always fails because the source is read-only.
		throw new IOException("ByteArrayDataSource is read-only");
	}
}
