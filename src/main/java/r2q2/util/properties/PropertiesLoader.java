package r2q2.util.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the engine's settings from r2q2.properties on the classpath.
 */
public class PropertiesLoader {

	/**
	 * @param _key the setting's key
	 * @return the setting's value
	 * @throws IOException if r2q2.properties cannot be read
	 * @throws NoSuchPropertyException if the key is not set
	 */
	public static String getProperty(String _key) throws IOException, NoSuchPropertyException {
		// The file is read anew on every call, and nothing is cached.
		Properties props = new Properties();
		InputStream in = PropertiesLoader.class.getClassLoader().getResourceAsStream("r2q2.properties");
		if (in == null)
			throw new IOException("r2q2.properties not found on the classpath");
		try {
			props.load(in);
		} finally {
			// The stream is closed even when loading fails.
			in.close();
		}
		String value = props.getProperty(_key);
		// A key set to an empty value returns the empty string. Only an absent key throws.
		if (value == null)
			throw new NoSuchPropertyException(_key);
		return value;
	}
}
