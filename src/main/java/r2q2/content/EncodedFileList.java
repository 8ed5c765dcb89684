package r2q2.content;

import java.io.Serializable;

/**
 * The encoded names of an unpacked item and of all its files.
 */
public class EncodedFileList implements Serializable {

	/**
	 * A fixed serial version keeps serialised lists readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	String xmlName;

	String[] fileNames;

	public EncodedFileList() {
	}

	/**
	 * @param _xmlName the item's encoded name
	 * @param _fileNames the encoded names of all files
	 */
	public EncodedFileList(String _xmlName, String[] _fileNames) {
		xmlName = _xmlName;
		// The array is kept as given and the getter returns that same array, so changes through
		// either are shared.
		fileNames = _fileNames;
	}

	public String getXmlName() {
		return xmlName;
	}

	public void setXmlName(String xmlName) {
		this.xmlName = xmlName;
	}

	public String[] getFileNames() {
		return fileNames;
	}

	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}
}
