package r2q2.content;

import com.twmacinta.util.MD5;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for handling collection of filenames and byte data when unpacking zip
 * file. Files are mapped to anonymized filenames corresponding to (a hash of
 * a random value).(the file suffix of the original name)
 * 
 * Directory structure is maintained via successive encoding.
 */
class EncodedFileMap {
	private String basePath;

	/**
	 * Keys are original names and values hold the encoded names and bytes. Insertion order is the
	 * order of attachments and of the file list.
	 */
	private LinkedHashMap<String, ByteFile> filenames = new LinkedHashMap<String, ByteFile>();

	// Source of the random values hashed into encoded names.
	private static Random rand = new Random(System.currentTimeMillis());

	/**
	 * Group 1 runs up to and including the last separator and is null without one: "a/b/c.png"
	 * gives "a/b/". A last component containing '(', ')' or '|' does not match.
	 */
	private static Pattern filePattern = Pattern.compile("(.*(\\/|\\\\))*([^(\\/|\\\\)]*$)");
	private static Pattern dirPattern = Pattern.compile("(.*(\\/|\\\\))*([^(\\/|\\\\)]*(\\/|\\\\)$)");

	public EncodedFileMap() {
	}

	public EncodedFileMap(String _basePath) {
		this();
		this.basePath = _basePath;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	// Both backslashes and forward slashes are treated as path separators.
	private String put(String _filename, byte[] _bytes) {
		String prefix, suffix;
		String md5String = null;

		// Retries with a fresh random hash until no mapped value has the same encoded name.
		while (true) {
			prefix = "";
			suffix = "";
			md5String = null;

			MD5 md5 = new MD5();
			md5.Update(String.valueOf(rand.nextDouble()));
			md5String = md5.asHex();

			Matcher m;

			// Matching on a filename containing both forward and backslashes
			// may produce undefined results.
			if (_filename.endsWith("\\") || _filename.endsWith("/")) {
				// Directories keep a trailing "/".
				suffix = "/";
				m = dirPattern.matcher(_filename);
			} else {
				// Files keep the part of their own name after its last '.'.
				String[] filenameParts = _filename.replaceFirst("^.*[\\/\\\\]", "").split("\\.");
				// "x.tar.gz" keeps ".gz"; a name without a dot, "README", gets suffix ".README".
				suffix = "." + filenameParts[filenameParts.length - 1];
				m = filePattern.matcher(_filename);
			}

			// Even if there is no path information before the '\' or '/', this
			// should still match. If it doesn't, we have a broken pattern, but
			// cannot recover.
			if (!m.matches()) {
				// The null goes back through put(ByteFile) to the caller.
				return null;
			}

			String dir = m.group(1);

			// Prefix with the encoded name of the parent directory, adding the
			// directory first if it is not yet mapped.
			if (dir != null) {
				ByteFile dirFile = filenames.get(dir);

				if (dirFile == null) {
					// Implicit directories are mapped with null bytes.
					prefix = put(dir, null);
				} else {
					prefix = dirFile.name;
				}
			}

			String encodedFilename = prefix + md5String + suffix;

			boolean exists = false;

			// A linear scan over all values, so each put costs O(n).
			Iterator iter = filenames.values().iterator();
			while (iter.hasNext()) {
				ByteFile out = (ByteFile) iter.next();
				if (out.name.equals(encodedFilename)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				ByteFile bf = new ByteFile(_bytes, encodedFilename);
				filenames.put(_filename, bf);
				return encodedFilename;
			}
		}
	}

	public String put(ByteFile _bf) throws DuplicateFileException {
		return put(_bf, false);
	}

	public String put(ByteFile _bf, boolean _overwrite) throws DuplicateFileException {
		String filename = _bf.name;

		if (filenames.get(filename) != null) {
			if (_overwrite) {
				// Overwriting gives a fresh encoded name and moves the entry to the end of the
				// order.
				filenames.remove(filename);
			} else {
				throw new DuplicateFileException(filename);
			}
		}

		return put(filename, _bf.bytes);
	}

	public String getEncodedName(String _filename) throws NoSuchFileException {
		ByteFile out = filenames.get(_filename);

		if (out == null) {
			throw new NoSuchFileException(_filename);
		} else {
			return out.name;
		}
	}

	public byte[] getBytes(String _filename) throws NoSuchFileException {
		ByteFile out = filenames.get(_filename);

		if (out == null) {
			throw new NoSuchFileException(_filename);
		} else {
			return out.bytes;
		}
	}

	public Iterator<ByteFile> iterator() {
		return filenames.values().iterator();
	}

	/**
	 * Includes directory entries, whose encoded names end in '/'.
	 */
	public EncodedFileList getFileList(String _xmlName) throws NoSuchFileException {
		// Get all encoded names.
		ByteFile[] files = filenames.values().toArray(new ByteFile[0]);
		String[] encodedFileNames = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			encodedFileNames[i] = files[i].name;
		}

		String xmlName = this.getEncodedName(_xmlName);

		return new EncodedFileList(xmlName, encodedFileNames);
	}
}
