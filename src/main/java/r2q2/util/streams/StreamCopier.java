package r2q2.util.streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies streams into memory.
 */
public class StreamCopier {

	/**
	 * Reads the stream to its end; the stream is left open.
	 *
	 * @param _in the stream to read
	 * @return the bytes read
	 * @throws IOException on a read error
	 */
	public static byte[] copyToByteArray(InputStream _in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Only -1 ends the loop. A read of 0 bytes just reads again. The buffer size sets the
		// chunk size, not a limit.
		while ((n = _in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
