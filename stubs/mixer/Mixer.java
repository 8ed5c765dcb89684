/*
 * Stand-in for the outside mixer library, which no package registry serves.
 * Only the member the project calls: getContent, the text of a file.
 */
package mixer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * Reads files as text.
 */
public class Mixer {

	/**
	 * @param _file the file to read
	 * @return the file's text
	 */
	public static String getContent(File _file) {
		try {
			return new String(Files.readAllBytes(_file.toPath()), "UTF-8");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
