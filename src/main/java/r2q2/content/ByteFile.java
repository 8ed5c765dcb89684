/*
 * Holds a file's bytes with its name; both fields are package-private and reassignable.
 */
package r2q2.content;

class ByteFile {
	byte[] bytes;

	String name;

	public ByteFile() {
	}

	public ByteFile(byte[] _bytes, String _name) {
		this.bytes = _bytes;
		this.name = _name;
	}
}
